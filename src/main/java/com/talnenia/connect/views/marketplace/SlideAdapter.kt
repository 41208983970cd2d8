/*
 * Feeds gallery images to an auto image slider, one image per slide, and opens a full-size viewer
 * when a slide is tapped. The slider calls getCount, then onCreateViewHolder to inflate a slide
 * and onBindViewHolder to load the image at that position with Picasso.
 */
package com.talnenia.connect.views.marketplace

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.connect.talnenia.R
import com.smarteist.autoimageslider.SliderViewAdapter
import com.squareup.picasso.Picasso
import com.talnenia.connect.model.market.Gallery
import com.talnenia.connect.ui.parent.doubts.answerdoubt.BigImageActivity

class SlideAdapter(
    var context: Context,
    var list: List<Gallery>
) :
    SliderViewAdapter<SlideAdapter.SliderAdapterVH>() {


    override fun onCreateViewHolder(parent: ViewGroup?): SliderAdapterVH {
        // parent must be non-null or !! throws; the layout is inflated with no root view.
        val inflate = LayoutInflater.from(parent!!.context)
            .inflate(R.layout.slide_adapter_layout, null)
        return SliderAdapterVH(inflate)
    }

    override fun getCount(): Int {
       return list.size
    }

    override fun onBindViewHolder(viewHolder: SliderAdapterVH?, position: Int) {

        Picasso.get().load(list[position].imageURL).into(viewHolder!!.imgAds)
        viewHolder.imgAds.setOnClickListener {
            val intent = Intent(context, BigImageActivity::class.java)
            // The viewer gets only the URL, under the "imgurl" key.
            intent.putExtra("imgurl",list[position].imageURL)
            context.startActivity(intent)
        }
    }

    class SliderAdapterVH(itemView: View) :
        ViewHolder(itemView) {
        var imgAds: ImageView

        init {
            imgAds = itemView.findViewById(R.id.imgAds)
        }
    }
}
