/*
 * Lists completed assignments, each row showing a title, a formatted due date and a view button.
 * onBindViewHolder takes the entry at the given position and passes it to AssignmentVH.bindData,
 * which hands the button's behaviour to an AssignmentCompletedClickListener built from the row
 * view and that assignment.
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

class AssignmentCompletedAdapter(private val completedList: List<RespFetchStudentAssignment.Completed?>,
                                 private val context: Context) : RecyclerView.Adapter<AssignmentCompletedAdapter.AssignmentVH>() {

    inner class AssignmentVH(itemView: View): RecyclerView.ViewHolder(itemView){

        /**
         * Silences the lint warning raised by building the label from a literal prefix and a
         * formatted date.
         */
        @SuppressLint("SetTextI18n")
        fun bindData(assignment: RespFetchStudentAssignment.Completed){
            itemView.tvAssignmentTitle.text = assignment.title
            // A null endDate throws here, before TimeUtility.getDateText is reached.
            itemView.tvAssignmentDueDate.text = "Due Date: ${TimeUtility.getDateText(assignment.endDate!!)}"

            // A new listener is attached on each bind, so a recycled row acts on the assignment it
            // currently shows.
            itemView.btnAssignmentView.setOnClickListener(AssignmentCompletedClickListener(itemView,assignment))
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AssignmentCompletedAdapter.AssignmentVH {
        val view = LayoutInflater.from(context).inflate(R.layout.item_assignment,parent,false)
        return AssignmentVH(view)
    }

    override fun onBindViewHolder(holder: AssignmentVH, position: Int) {
        val assignment = completedList[position]
        // The list type allows null entries, but each bound entry is asserted non-null, so a null
        // entry throws.
        holder.bindData(assignment!!)
    }

    override fun getItemCount(): Int {
        return completedList.size
    }
}
