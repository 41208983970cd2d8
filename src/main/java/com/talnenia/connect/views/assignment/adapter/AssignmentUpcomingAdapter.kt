/*
 * Shows each upcoming assignment as one row with its title and a formatted due date. RecyclerView
 * calls onCreateViewHolder to inflate an item_assignment row, and then onBindViewHolder, which
 * hands the item at that position to AssignmentVH.bindData. Tapping a row's view button only shows
 * the assignment title in a short toast.
 */
package com.talnenia.connect.views.assignment.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import com.connect.talnenia.R
import com.talnenia.connect.admin.model.assignment.RespFetchStudentAssignment
import com.talnenia.connect.utils.TimeUtility
import kotlinx.android.synthetic.main.item_assignment.view.*

class AssignmentUpcomingAdapter(private val upcomingList: List<RespFetchStudentAssignment.Upcoming>, private val context: Context)
    : RecyclerView.Adapter<AssignmentUpcomingAdapter.AssignmentVH>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AssignmentVH {
        return AssignmentVH(
            LayoutInflater.from(context).inflate(R.layout.item_assignment,
                parent, false)
        )
    }

    override fun onBindViewHolder(holder: AssignmentVH, position: Int) {
        // RecyclerView only asks for positions from 0 up to getItemCount() - 1, so the index
        // always falls inside upcomingList.
        holder.bindData(upcomingList[position]!!)
    }

    override fun getItemCount() = upcomingList.size

    inner class AssignmentVH(itemView: View): RecyclerView.ViewHolder(itemView){
        @SuppressLint("SetTextI18n")
        fun bindData(assignment: RespFetchStudentAssignment.Upcoming) {
            itemView.apply {
                tvAssignmentTitle.text = assignment.title
                // endDate must be non-null, because the !! throws a NullPointerException while the
                // row binds.
                tvAssignmentDueDate.text = "Due Date: ${TimeUtility.getDateText(assignment.endDate!!)}"

                // A new listener is set on every bind, so a recycled row toasts the title of the
                // item now bound to it, not an earlier one.
                btnAssignmentView.setOnClickListener {
                    Toast.makeText(context, assignment.title, Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

}
