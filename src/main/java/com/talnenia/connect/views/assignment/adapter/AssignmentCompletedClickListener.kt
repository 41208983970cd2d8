/*
 * Click handler for a completed homework row. It starts AssignmentDetailActivity from the row
 * view's context, tagged ASSIGNMENT_COMPLETED under ASSIGNMENT_TYPE, and carries the whole item
 * under ASSIGNMEMT_DETAILS.
 */
package com.talnenia.connect.views.assignment.adapter

import android.content.Intent
import android.view.View
import com.talnenia.connect.admin.model.assignment.RespFetchStudentAssignment
import com.talnenia.connect.utils.Constants
import com.talnenia.connect.views.assignment.activity.AssignmentDetailActivity

/**
 * Opens the detail screen of a completed homework.
 */
class AssignmentCompletedClickListener(
    private val itemView: View,
    private val assignment: RespFetchStudentAssignment.Completed
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Uses itemView's context rather than v, so it does not matter which view was clicked.
        val intent = Intent(itemView.context, AssignmentDetailActivity::class.java)
        intent.putExtra(Constants.ASSIGNMENT_TYPE, Constants.ASSIGNMENT_COMPLETED)
        intent.putExtra(Constants.ASSIGNMEMT_DETAILS, assignment)
        itemView.context.startActivity(intent)
    }
}
