/*
 * Binds a list of offered courses to item_batch_course rows, each showing the course name and its
 * logo. The list is only read, never changed, and each holder gets its course by adapter position.
 */
package com.talnenia.connect.admin.views.batch.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.connect.talnenia.R
import com.talnenia.connect.admin.model.enquiry.CourseOfferedItem

class CourseAdapter(private val courseList: ArrayList<CourseOfferedItem>, private val context: Context) :
    RecyclerView.Adapter<CourseAdapter.CourseVH>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CourseVH {
        val view = LayoutInflater.from(context).inflate(R.layout.item_batch_course, parent, false)
        return CourseVH(view)
    }

    override fun onBindViewHolder(holder: CourseVH, position: Int) {
        val course = courseList[position]
        holder.bindData(course)
    }

    override fun getItemCount(): Int = courseList.size

    inner class CourseVH(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bindData(course: CourseOfferedItem) {
            itemView.findViewById<TextView>(R.id.tvCourseTitle).text = course.name
            // Glide loads the logo asynchronously into the image view and is tied to the item
            // view's context, so the request follows that context's lifecycle.
            Glide.with(itemView.context).load(course.logo).into(itemView.findViewById<ImageView>(R.id.ivCourseLogo))
        }

    }
}
