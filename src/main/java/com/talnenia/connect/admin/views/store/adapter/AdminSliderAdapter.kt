/*
 * Feeds an image slider with one page per gallery item, loading each image by URL with Picasso.
 * Tapping a page opens BigImageActivity with that page's URL under the "imgurl" extra. The page
 * count is the gallery size.
 */
package com.talnenia.connect.admin.views.store.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.connect.talnenia.R
import com.smarteist.autoimageslider.SliderViewAdapter
import com.squareup.picasso.Picasso
import com.talnenia.connect.admin.model.store.GalleryItem
import com.talnenia.connect.ui.parent.doubts.answerdoubt.BigImageActivity

class AdminSliderAdapter(var context : Context, val list : List<GalleryItem>) : SliderViewAdapter<AdminSliderAdapter.SliderAdapterVH>() {
    override fun onCreateViewHolder(parent: ViewGroup?): SliderAdapterVH {

        // Relies on the slider passing a non-null parent.
        val inflate = LayoutInflater.from(parent!!.context)
        val view : View = inflate.inflate(R.layout.slide_adapter_layout, null)
        return SliderAdapterVH(view)
    }

    override fun getCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(viewHolder: SliderAdapterVH?, position: Int) {
        // The holder must be non-null, and the item at position supplies the URL.
        Picasso.get().load(list[position].imageURL).into(viewHolder!!.imgAds)

        // Uses the constructor's context to start the activity, and the lambda captures this
        // page's position.
        viewHolder.imgAds.setOnClickListener {
            val intent = Intent(context, BigImageActivity::class.java)
            intent.putExtra("imgurl",list[position].imageURL)
            context.startActivity(intent)
        }
    }

    class SliderAdapterVH(itemView : View) : ViewHolder(itemView) {

        var imgAds : ImageView = itemView.findViewById(R.id.imgAds)

    }
}
