/*
 * Lists course titles as removable tags in item_course_tag rows. Each title is shown as text, and
 * its delete icon gets a TagDeleteListener built from the holder, the title and the position it
 * was bound at.
 */
package com.talnenia.connect.admin.views.batch.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.connect.talnenia.R
import com.talnenia.connect.admin.utility.EventListeners

/**
 * courses holds plain title strings, and each row's adapter position indexes into it.
 */
class BatchesTagAdapter (val courses: ArrayList<String>,
                         val context: Context,
                         val mListener: EventListeners ) : // Based on course title
    RecyclerView.Adapter<BatchesTagAdapter.TagViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TagViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_course_tag, parent, false)
        return TagViewHolder(view)
    }

    override fun onBindViewHolder(holder: TagViewHolder, position: Int) {
        val title = courses[position]
        holder.bindData(title, position)
    }

    override fun getItemCount(): Int = courses.size

    inner class TagViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bindData(name: String, pos: Int) {
            itemView.findViewById<TextView>(R.id.tv_course_title).text = name

            // A new listener is created on every bind, so a recycled row drops the title and
            // position of the item it showed before.
            itemView.findViewById<ImageView>(R.id.iv_delete).setOnClickListener(TagDeleteListener(this@TagViewHolder, name, pos))

        }
    }


}
