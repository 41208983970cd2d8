/*
 * Binds the products of the first cart in the given list to rows that show the title, the price
 * and the first gallery image, which is loaded with Picasso. A tap on a row's rlTwo view passes
 * that row's position to the listener, and the caller maps it back to a product.
 */
package com.talnenia.connect.views.marketplace

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.connect.talnenia.R
import com.squareup.picasso.Picasso
import com.talnenia.connect.model.market.RespFetchCart
import com.talnenia.connect.utils.ChapterSelectListner

class StoreCartAdapter(val context: Context , val list : List<RespFetchCart> ,val listener: ChapterSelectListner): RecyclerView.Adapter<StoreCartAdapter.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.store_cart_adapter,parent,false))
    }

    override fun getItemCount(): Int {
        // The row count is the product count of the first cart only, so any further carts in the
        // list are not shown.
        return list[0].products!!.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.tvName.text = list[0].products!![position].title
        holder.tvPrice.text = "Rs "+list[0].products!![position].price+"/-"

        // Loads the first gallery image only when there is one; otherwise the thumbnail is cleared.
        if (list[0].products!![position].gallery!!.isNotEmpty()){
            Picasso.get().load(list[0].products!![position].gallery!![0]!!.imageURL).into(holder.imgThumb)
        } else {
            Picasso.get().cancelRequest(holder.imgThumb)
            holder.imgThumb.setImageDrawable(null)
        }
        // The listener receives the position captured at bind time; e.g. tapping the second row
        // reports 1.
        holder.rlTwo.setOnClickListener {
            listener.click(position)
        }
    }

    class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView){
        val tvName : TextView = itemView.findViewById(R.id.tvName)
        val tvPrice : TextView = itemView.findViewById(R.id.tvPrice)
        val rlTwo : RelativeLayout = itemView.findViewById(R.id.rlTwo)
        val imgThumb : ImageView = itemView.findViewById(R.id.imgThumb)
    }


}
