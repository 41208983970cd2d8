/*
 * Shows marketplace items as rows with title, price and first gallery image, and opens
 * ProductDetailsActivity when a row is tapped. The adapter only reads the list it was given. A tap
 * passes on just the row's index and the adapter's type string, so the details screen must find
 * the item from those two values.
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

class CategoryAdapter(
    val context: Context,
    val list: List<JsonMemberPublicItem?>,
    val type: String
) :
    RecyclerView.Adapter<CategoryAdapter.ViewHolder>() {

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View =
            LayoutInflater.from(context)
                .inflate(R.layout.category_adapter_layout, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {


        holder.tvName.setText(list.get(position)!!.title)
        // Price is shown as "Rs <price>/-", so a price of 250 reads "Rs 250/-".
        holder.tvPrice.setText("Rs "+ list.get(position)!!.price +"/-")

        if(list.get(position)!!.gallery!!.isNotEmpty()){
            Picasso.get().load(list.get(position)!!.gallery!!.get(0)!!.imageURL).into(holder.imgThumb)
        } else {
            // Rows are recycled, so any pending load is cancelled and the image cleared. Otherwise
            // an earlier item's picture could appear on an item with no gallery.
            Picasso.get().cancelRequest(holder.imgThumb)
            holder.imgThumb.setImageDrawable(null)
        }

        holder.rlProd.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                val i = Intent(context, ProductDetailsActivity::class.java)
                // This is the position at bind time, captured by the listener.
                i.putExtra("position",position)
                i.putExtra("type",type)
                context.startActivity(i)
            }
        })
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val rlProd: RelativeLayout = itemView.findViewById(R.id.rlProd)
        val tvName: TextView = itemView.findViewById(R.id.tvName)
        val tvPrice: TextView = itemView.findViewById(R.id.tvPrice)
        val imgThumb: ImageView = itemView.findViewById(R.id.imgThumb)
    }
}
