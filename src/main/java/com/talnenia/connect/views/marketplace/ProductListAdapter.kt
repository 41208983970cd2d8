/*
 * Shows marketplace items as rows with a thumbnail, title and price, and opens a details screen
 * when a row is tapped. RecyclerView inflates each row through onCreateViewHolder, which caches
 * its views in ViewHolder, and then fills it in onBindViewHolder from the list entry at that
 * position.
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

class ProductListAdapter(
    val context: Context,
    val list: List<JsonMemberPublicItem?>,
    val type: String
) :
    RecyclerView.Adapter<ProductListAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v =
            LayoutInflater.from(context).inflate(R.layout.product_list_adapter, parent, false)
        return ViewHolder(v)
    }

    override fun getItemCount(): Int {
        return list.size;
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The item and its gallery must both be non-null or !! throws; an empty gallery starts no
        // image load.
        if(list[position]!!.gallery!!.isNotEmpty())
            Picasso.get().load(list[position]!!.gallery!![0]!!.imageURL).into(holder.imgThumb)
        holder.tvName.text = list[position]!!.title
        // A price of 250 shows as "Rs 250/-".
        holder.tvPrice.text = "Rs " + list[position]!!.price.toString() + "/-"
        holder.rlList.setOnClickListener {
            val i = Intent(context, ProductDetailsActivity::class.java)
            // Only the bound position and the constructor's type are sent, not the item itself.
            i.putExtra("position", position)
            i.putExtra("type", type)
            context.startActivity(i)
        }
    }

    /**
     * Finds each row view once, so binding need not search the layout again.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val rlList = itemView.findViewById<RelativeLayout>(R.id.rlList)
        val tvName = itemView.findViewById<TextView>(R.id.tvName)
        val tvPrice = itemView.findViewById<TextView>(R.id.tvPrice)
        val imgThumb = itemView.findViewById<ImageView>(R.id.imgThumb)
    }
}
