/*
 * Shows store products as rows with a title, a price and the first gallery image, and reacts to
 * taps in one of two modes. Normally a tap opens the product detail screen. With recommendation
 * mode on, a tap toggles the row's checkbox and reports the product id to the listener. Every row
 * is read from filteredList. The text search in getFilter and applyTagFilter rebuild filteredList
 * from the full list, and clearTagFilter restores the full list. checkedList remembers which row
 * positions are ticked, so a reused holder is redrawn with the right state.
 */
package com.talnenia.connect.admin.views.store.adapter

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.Filter
import android.widget.Filterable
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.connect.talnenia.R
import com.squareup.picasso.Picasso
import com.talnenia.connect.admin.model.store.JsonMemberPrivateItem
import com.talnenia.connect.admin.views.store.activity.AdminProductDetailActivity

import java.util.Locale

class AdminPopularProductAdapter(val context: Context, val list: List<JsonMemberPrivateItem>, val recommendListener : RecommendedProductsListener) : RecyclerView.Adapter<AdminPopularProductAdapter.VieHolder>(),
    Filterable {

    /**
     * Starts as the full list and is the only source for the item count, binding and the detail
     * extra; the constructor list is only read as filter input.
     */
    private var filteredList: List<JsonMemberPrivateItem>? = list
    private var isRecommendationOn : Boolean = false
    /**
     * Holds positions in filteredList of rows ticked in recommendation mode; onClickAction adds
     * and removes them, and onBindViewHolder reads them back.
     */
    private var checkedList = ArrayList<Int>()


    /**
     * Looks up each row's views once, so binding does not search the view tree again.
     */
    class  VieHolder(itemView : View) : RecyclerView.ViewHolder(itemView)   {
        val rlProd : RelativeLayout = itemView.findViewById(R.id.rlProd)
        val tvName : TextView = itemView.findViewById(R.id.tvName)
        val tvPrice : TextView = itemView.findViewById(R.id.tvPrice)
        val imgThumb : ImageView = itemView.findViewById(R.id.imgThumb)
        val checkBox : CheckBox = itemView.findViewById(R.id.cb_item_selected)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VieHolder {

        val view : View =  LayoutInflater.from(context).inflate(R.layout.recommended_catrgory_adapter,parent,false)
        return VieHolder(view)
    }

    override fun getItemCount(): Int {

        return filteredList!!.size
    }

    /**
     * Redraws every row so checkboxes appear or hide, and empties the remembered ticks so a new
     * selection starts blank.
     */
    fun enableRecommendation(isEnabled : Boolean){
        isRecommendationOn = isEnabled
        notifyDataSetChanged()
        checkedList.clear()
    }

    override fun onBindViewHolder(holder: VieHolder, position: Int) {

        val prod = filteredList!![position]

        // The checked state is set in both branches because a recycled holder may still show a
        // tick from another row.
        if (isRecommendationOn){
            if (holder.checkBox.visibility != View.VISIBLE){
                holder.checkBox.visibility = View.VISIBLE
            }

            if (checkedList.contains(position)){
                holder.checkBox.isChecked = true
            } else {
                holder.checkBox.isChecked = false
            }
        } else {
            holder.checkBox.visibility = View.GONE
        }

        holder.tvName.text = prod.title
        // The price is joined as text, for example a price of 499 shows as "Rs 499/-".
        holder.tvPrice.text = "Rs " + prod.price + "/-"

        // Only the first gallery image is loaded, and nothing is loaded when the gallery is empty.
        if (prod.gallery!!.isNotEmpty()){
            Picasso.get().load(prod.gallery!![0]!!.imageURL).into(holder.imgThumb)
        }

        // Reassigned on every bind so the click uses this row's current product and position.
        holder.rlProd.setOnClickListener {
            onClickAction(holder,prod,position)
        }

    }

    /**
     * In normal mode the item at filteredList[position] is serialized under "productdetails" for
     * AdminProductDetailActivity. Otherwise the checkbox's current state decides between add and
     * remove, the listener gets the product id, and notifyItemChanged rebinds the row from
     * checkedList.
     */
    fun onClickAction(holder: VieHolder, product: JsonMemberPrivateItem, position: Int){
        if (!isRecommendationOn){
            val intent = Intent(context, AdminProductDetailActivity::class.java)
            val bundle = Bundle()
            bundle.putSerializable("productdetails", filteredList!![position])
            intent.putExtras(bundle)
            context.startActivity(intent)
        } else {

            if (!holder.checkBox.isChecked){
                holder.checkBox.isChecked = true
                recommendListener.onProductAdded(product.id!!)
                checkedList.add(position)
            } else {
                holder.checkBox.isChecked = false
                recommendListener.onProductRemoved(product.id!!)
                checkedList.remove(position)
            }

            notifyItemChanged(position)

        }
    }

    /**
     * The query is lowercased with the default locale and trimmed, and titles are lowercased with
     * Locale.ROOT before the substring test. For example, "  Ph " becomes "ph" and keeps a title
     * like "Physics Kit". An empty query keeps every product.
     */
    override fun getFilter(): Filter {
        return object : Filter() {
            override fun performFiltering(charSequence: CharSequence): FilterResults {
                val query = charSequence.toString().lowercase(Locale.getDefault()).trim()
                val filteredResults = ArrayList<JsonMemberPrivateItem>()
                if (query.isEmpty()) {
                    filteredResults.addAll(list)
                } else {
                    for (item in list) {
                        if (item.title!!.lowercase(Locale.ROOT).contains(query)) {
                            filteredResults.add(item)
                        }
                    }
                }
                val filterResults = FilterResults()
                filterResults.values = filteredResults
                return filterResults
            }
            /**
             * Replaces filteredList with the matches and redraws every row.
             */
            override fun publishResults(charSequence: CharSequence, filterResults: FilterResults) {
                filteredList = filterResults.values as List<JsonMemberPrivateItem>?
                notifyDataSetChanged()
            }
        }
    }

    /**
     * Builds from the full list, not from the current search result, and keeps products whose
     * category name equals the tag exactly, case included.
     */
    fun applyTagFilter(tag: String) {
        val filteredProducts = ArrayList<JsonMemberPrivateItem>()
        for (product in list) {
            if (product.productCategory!!.name.equals(tag)) {
                filteredProducts.add(product)
            }
        }
        filteredList = filteredProducts
        notifyDataSetChanged()
    }

    fun clearTagFilter() {
        filteredList = list
        notifyDataSetChanged()
    }

    /**
     * Receives product ids as rows are ticked or unticked in recommendation mode.
     */
    interface RecommendedProductsListener{
        fun onProductRemoved (productId : String)
        fun onProductAdded (productId : String)
    }

}
