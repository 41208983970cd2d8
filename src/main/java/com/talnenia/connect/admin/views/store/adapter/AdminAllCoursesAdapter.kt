/*
 * Binds each product in the list to a card showing its title, price and first gallery image, and
 * opens RecommendedProductDetailsActivity for the tapped product. The list is fixed at
 * construction and not changed here, so getItemCount and binding read the same data. The whole
 * product object travels to the details screen as a Serializable extra under "productdetails".
 */
package com.talnenia.connect.admin.views.store.adapter

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.connect.talnenia.R
import com.google.android.material.card.MaterialCardView
import com.squareup.picasso.Picasso
import com.talnenia.connect.admin.model.store.RespRecommendedProducts
import com.talnenia.connect.admin.views.store.activity.RecommendedProductDetailsActivity

class AdminAllCoursesAdapter(
    val context: Context,
    val list: List<RespRecommendedProducts>
) :
    RecyclerView.Adapter<AdminAllCoursesAdapter.VieHolder>() {


    /**
     * Inflates with attachToRoot false because RecyclerView attaches the row itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VieHolder {
        val itemView = LayoutInflater.from(context)
            .inflate(R.layout.admin_all_courses_adapter, parent, false)
        return VieHolder(itemView)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: VieHolder, position: Int) {

        holder.tvName.text = list[position].title

        // A price of 499 shows as "Rs 499/-", the same format the details screen uses.
        holder.tvPrice.text = "Rs ${list[position].price}/-"

        // Only the first image URL is loaded, and no load is started when the gallery is empty.
        if (list[position].gallery!!.isNotEmpty()) {
            Picasso.get()
                .load(list[position].gallery!![0].imageURL)
                .into(holder.imgThumbnail)
        }

        // The listener is set again on every bind, so a recycled card opens the product it
        // currently shows.
        holder.cdAllCourse.setOnClickListener {
            val intent =
                Intent(context, RecommendedProductDetailsActivity::class.java)
            val extras = Bundle()
            // This key must match the one RecommendedProductDetailsActivity reads in onCreate.
            extras.putSerializable("productdetails", list[position])
            intent.putExtras(extras)
            context.startActivity(intent)
        }

    }


    /**
     * Looks up the card's views once per holder, so binding does not repeat findViewById.
     */
    class VieHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val cdAllCourse = itemView.findViewById<MaterialCardView>(R.id.cdAllCourse)
        val tvName = itemView.findViewById<TextView>(R.id.tvName)
        val tvPrice = itemView.findViewById<TextView>(R.id.tvPrice)
        val imgThumbnail = itemView.findViewById<ImageView>(R.id.imgThumbnail)
    }

}
