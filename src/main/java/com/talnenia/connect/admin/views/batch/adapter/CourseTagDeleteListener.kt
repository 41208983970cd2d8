/*
 * Click handler on a course tag. It finds the CourseTagAdapter through the row's parent
 * RecyclerView, removes the course, redraws the whole list, and then passes the course to
 * BatchCreateActivity's static removeCourseInterface.
 */
package com.talnenia.connect.admin.views.batch.adapter

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.talnenia.connect.admin.model.enquiry.CourseOfferedItem
import com.talnenia.connect.admin.views.batch.activity.BatchCreateActivity

/**
 * Removes a course tag from the list shown and tells the create screen.
 */
class CourseTagDeleteListener(
    private val holder: CourseTagAdapter.TagViewHolder,
    private val course: CourseOfferedItem
) : View.OnClickListener {

    override fun onClick(v: View?) {
        val adapter = (holder.itemView.parent as RecyclerView).adapter as CourseTagAdapter
        // remove drops the first equal item, and data class equality means any course with
        // identical fields counts as a match.
        adapter.courses.remove(course)
        adapter.notifyDataSetChanged()
        BatchCreateActivity.removeCourseInterface.onRemove(course)
    }
}
