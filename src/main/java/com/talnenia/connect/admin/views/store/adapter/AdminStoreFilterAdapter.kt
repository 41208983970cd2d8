/*
 * Shows a list of tag chips where at most one is selected at a time. selectedPos holds that index,
 * or -1 for none. Tapping the selected chip clears it, and tapping another chip selects it. Each
 * tap tells the listener and redraws all chips so the old one loses its highlight. A savedPos
 * other than -1 restores a selection: init copies it into selectedPos, and the first bind replays
 * onTagSelected once.
 */
package com.talnenia.connect.admin.views.store.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.connect.talnenia.R

class AdminStoreFilterAdapter(
    val context: Context,
    val tagList: List<String>,
    val filterListener: TagFilterListener,
    var savedPos: Int
) : RecyclerView.Adapter<AdminStoreFilterAdapter.ViewHolder>() {

    /**
     * -1 means no tag is selected.
     */
    private var selectedPos = -1

    init {
        if (savedPos != -1){
            selectedPos = savedPos
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.adpter_item_admin_filter, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return tagList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val tag = tagList[position]

        // Holds only until the first bind after a restore. For example, with savedPos 2 the first
        // bind of any row calls onTagSelected(tagList[2], 2), then sets savedPos to -1 so later
        // binds skip it.
        if (selectedPos == savedPos && savedPos != -1){
            filterListener.onTagSelected(tagList[selectedPos],selectedPos)
            savedPos = -1
        }

        // Both styles are set explicitly because recycled holders keep their last background and
        // text color.
        if (selectedPos != position) {
            holder.tagName.setBackgroundResource(R.drawable.filter_item_normal_bg)
            holder.tagName.setTextColor(ContextCompat.getColor(context, R.color.mainblue))
        } else {
            holder.tagName.setBackgroundResource(R.drawable.filter_item_selected_bg)
            holder.tagName.setTextColor(ContextCompat.getColor(context, R.color.white))
        }

        holder.tagName.text = tag

        holder.tagName.setOnClickListener {

            // A second tap on the selected chip clears it; a tap on any other chip moves the
            // selection there.
            if (selectedPos == position) {
                holder.tagName.setBackgroundResource(R.drawable.filter_item_normal_bg)
                holder.tagName.setTextColor(ContextCompat.getColor(context, R.color.mainblue))
                selectedPos = -1
                filterListener.onTagCleared(tag,position)
            } else {
                holder.tagName.setBackgroundResource(R.drawable.filter_item_selected_bg)
                holder.tagName.setTextColor(ContextCompat.getColor(context, R.color.white))
                selectedPos = position
                filterListener.onTagSelected(tag,position)
            }

            notifyDataSetChanged() // Refresh the adapter to update the background drawable changes
        }
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tagName: TextView = view.findViewById(R.id.bt_filter_name)
    }

    interface TagFilterListener{
        fun onTagSelected(tag: String,position: Int)
        fun onTagCleared(tag: String,position: Int)
    }

}
