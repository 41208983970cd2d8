/*
 * Fills recommended-product tiles with a title, a price and the first gallery image, and starts
 * the product details screen when a tile is tapped. onCreateViewHolder inflates the tile layout
 * and wraps it in ViewHolder, and onBindViewHolder then writes one list entry into those cached
 * views.
 */
package com.talnenia.connect.views.marketplace

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.connect.talnenia.R
import com.squareup.picasso.Picasso
import com.talnenia.connect.model.market.JsonMemberPublicItem

class RecommendedCategoryAdapter(
    val context: Context,
    val list: List<JsonMemberPublicItem?>,
    val type: String
) :
    RecyclerView.Adapter<RecommendedCategoryAdapter.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v =
            LayoutInflater.from(context).inflate(R.layout.recommended_catrgory_adapter, parent, false)
        return ViewHolder(v)
    }

    override fun getItemCount(): Int {
        return list.size;
    }

    /**
     * Each !! throws a NullPointerException if the entry, or later its gallery, is null.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.tvName.text = list[position]!!.title
        holder.tvPrice.text = "Rs " + list[position]!!.price.toString() + "/-"
        // The load below is the body of this if, so an empty gallery leaves the image view
        // untouched.
        if(list[position]!!.gallery!!.isNotEmpty())

            Picasso.get().load(list[position]!!.gallery!![0]!!.imageURL).into(holder.imgThumb)
        holder.rlProd.setOnClickListener{
            val i = Intent(context, ProductDetailsActivity::class.java)
            // The index captured at bind time and type are the only extras; no item data is sent.
            i.putExtra("position", position)
            i.putExtra("type", type)
            context.startActivity(i)
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val rlProd = itemView.findViewById<RelativeLayout>(R.id.rlProd)
        val tvName = itemView.findViewById<TextView>(R.id.tvName)
        val tvPrice = itemView.findViewById<TextView>(R.id.tvPrice)
        val imgThumb = itemView.findViewById<ImageView>(R.id.imgThumb)
    }
}
