package com.talnenia.connect.admin.views.batch.activity

import android.content.Context
import android.view.View

import com.talnenia.connect.admin.model.enquiry.CourseOfferedItem
import com.talnenia.connect.admin.views.batch.fragment.CourseBottomFragment

/**
 * "N More" on the batch screen: lists every course linked to the batch in a bottom sheet.
 */
class CoursesMoreClickListener(
    private val courseList: ArrayList<CourseOfferedItem>,
    private val context: Context
) : View.OnClickListener {

    override fun onClick(v: View?) {
        val activity = context as BatchManageActivity
        CourseBottomFragment(activity.currentBatch?.name, courseList, context)
            .show(activity.supportFragmentManager, "Courses")
    }
}
