/*
 * Shows the chosen courses as removable tags in item_course_tag rows, with the course name as the
 * label. Unlike the string-based tag adapter, each delete icon gets a CourseTagDeleteListener
 * built from the holder and the course object itself, with no position passed.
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
import com.talnenia.connect.admin.model.enquiry.CourseOfferedItem

class CourseTagAdapter(val courses: ArrayList<CourseOfferedItem>, private val context: Context) :
    RecyclerView.Adapter<CourseTagAdapter.TagViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TagViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_course_tag, parent, false)
        return TagViewHolder(view)
    }

    override fun onBindViewHolder(holder: TagViewHolder, position: Int) {
        val course = courses[position]
        holder.bindData(course)
    }

    override fun getItemCount(): Int = courses.size

    inner class TagViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bindData(course: CourseOfferedItem) {
            itemView.findViewById<TextView>(R.id.tv_course_title).text = course.name
            // A new listener is attached on every bind, replacing the one a recycled row kept from
            // its previous course.
            itemView.findViewById<ImageView>(R.id.iv_delete).setOnClickListener(CourseTagDeleteListener(this@TagViewHolder, course))
        }
    }


}
