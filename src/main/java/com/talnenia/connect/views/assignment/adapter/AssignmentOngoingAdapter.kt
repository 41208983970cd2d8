/*
 * Lists ongoing assignments, each row showing a title, a formatted due date and a view button.
 * Rows are inflated from the same item layout as completed assignments. The button's behaviour
 * comes from an AssignmentOngoingClickListener that is built from the row view and the assignment.
 */
package com.talnenia.connect.views.assignment.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.connect.talnenia.R
import com.talnenia.connect.admin.model.assignment.RespFetchStudentAssignment
import com.talnenia.connect.utils.TimeUtility
import kotlinx.android.synthetic.main.item_assignment.view.*

class AssignmentOngoingAdapter(private val ongoingList: List<RespFetchStudentAssignment.Ongoing?>,
                               private val context: Context) : RecyclerView.Adapter<AssignmentOngoingAdapter.AssignmentVH>() {

    inner class AssignmentVH(itemView: View): RecyclerView.ViewHolder(itemView){

        /**
         * Silences the lint warning raised by building the label from a literal prefix and a
         * formatted date.
         */
        @SuppressLint("SetTextI18n")
        fun bindData(assignment: RespFetchStudentAssignment.Ongoing){
            itemView.tvAssignmentTitle.text = assignment.title
            // The due date must be present, because a null endDate throws before it is formatted.
            itemView.tvAssignmentDueDate.text = "Due Date: ${TimeUtility.getDateText(assignment.endDate!!)}"

            // The listener is replaced on each bind, so recycled rows never keep a previous
            // assignment.
            itemView.btnAssignmentView.setOnClickListener(AssignmentOngoingClickListener(itemView,assignment))
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AssignmentOngoingAdapter.AssignmentVH {
        val view = LayoutInflater.from(context).inflate(R.layout.item_assignment,parent,false)
        return AssignmentVH(view)
    }

    override fun onBindViewHolder(holder: AssignmentVH, position: Int) {
        val assignment = ongoingList[position]
        // A null entry in the list throws when its row is bound.
        holder.bindData(assignment!!)
    }

    override fun getItemCount(): Int {
        return ongoingList.size
    }
}
