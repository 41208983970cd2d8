/*
 * Shows a batch's offered courses, in the V2 response model, as removable tags and handles removal
 * itself. Tapping a tag's delete icon takes that course out of the shared courses list, redraws
 * all rows and then reports the removed course through BatchCreateActivity.removeCourseInterface,
 * so the list is already updated when that callback runs.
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
import com.talnenia.connect.admin.model.batch.RespBatchesInOrganisationV2
import com.talnenia.connect.admin.views.batch.activity.BatchCreateActivity

import java.util.ArrayList

/**
 * courses is public and changed in place, so the caller that passed it in sees the same removals.
 */
class CourseTagAdapterV2 (val courses: ArrayList<RespBatchesInOrganisationV2.Batche.CourseOfferedV2>,
                           private val context: Context ) :
    RecyclerView.Adapter<CourseTagAdapterV2.TagViewHolder>() {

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

        fun bindData(course: RespBatchesInOrganisationV2.Batche.CourseOfferedV2) {
            itemView.findViewById<TextView>(R.id.tv_course_title).text = course.name
            itemView.findViewById<ImageView>(R.id.iv_delete).setOnClickListener(object: View.OnClickListener {
                override fun onClick(view: View?) {
                    // remove drops the first element equal to course; if none matches, the list
                    // stays the same but the callback still fires.
                    courses.remove(course)
                    notifyDataSetChanged()
                    BatchCreateActivity.removeCourseInterface.onRemoveV2(course)
                }
            })

        }
    }


}
