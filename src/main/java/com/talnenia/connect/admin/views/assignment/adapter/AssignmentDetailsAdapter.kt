/*
 * Lists each student's record for an assignment with a name, marks, submission time and one action
 * label, and only the first submission in each record is shown. A record with an empty submission
 * list gets a "Notify" label and a red "Not Submitted" text. Otherwise the label reads "Evaluate"
 * or "Re-Evaluate", depending on the evaluated flag. Tapping the label either opens
 * AssignmentEvaluateActivity with the submission's details as extras, or hands the row position to
 * the listener.
 */
package com.talnenia.connect.admin.views.assignment.adapter

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.connect.talnenia.R
import com.talnenia.connect.admin.model.assignment.RespAssignmentDetails
import com.talnenia.connect.admin.utility.EventListeners
import com.talnenia.connect.admin.views.assignment.activity.AssignmentEvaluateActivity
import com.talnenia.connect.utils.TimeUtility

class AssignmentDetailsAdapter(
    val context: Context,
    val list: List<RespAssignmentDetails>,
    val mListener: EventListeners
) : RecyclerView.Adapter<AssignmentDetailsAdapter.VieHolder>() {
    class VieHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvEvaluate: TextView = itemView.findViewById(R.id.tvEvaluate)
        val tvStudentName: TextView = itemView.findViewById(R.id.tvStudentName)
        val tvMarks: TextView = itemView.findViewById(R.id.tvMarks)
        val tvSubmittedOn: TextView = itemView.findViewById(R.id.tvSubmittedOn)
        /**
         * Saves the layout's own text colours so that a recycled row previously painted red for
         * "Not Submitted" can be reset when it shows a submission.
         */
        val submittedOnColors = tvSubmittedOn.textColors
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VieHolder {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.assignment_detail_adapter, parent, false)
        return VieHolder(view)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: VieHolder, position: Int) {
        // user must be non-null, or binding throws.
        holder.tvStudentName.text = list[position].user!!.name
        // submissions must be non-null, and only index 0 is ever read, so any later submissions
        // are ignored.
        if (list[position].submissions!!.isNotEmpty()) {
            holder.tvMarks.text = "Marks : "+list[position].submissions!![0].marks.toString()
            holder.tvSubmittedOn.text = TimeUtility.getLocalFromUTC(list[position].submissions!![0].createdAt!!)
            // Without this reset, a reused holder would keep the red colour from an earlier
            // unsubmitted row.
            holder.tvSubmittedOn.setTextColor(holder.submittedOnColors)
            // evaluated must be non-null; false gives "Evaluate" and true gives "Re-Evaluate".
            if(!list[position].submissions!![0].evaluated!!){
                holder.tvEvaluate.text = "Evaluate"
            }else{
                holder.tvEvaluate.text = "Re-Evaluate"
            }

        }else{
            holder.tvEvaluate.text = "Notify"
            holder.tvMarks.text = "Marks : NIL"
            holder.tvSubmittedOn.text = "Not Submitted"
            holder.tvSubmittedOn.setTextColor(Color.parseColor("#DC644A"))
        }
        // The button label decides which action a tap performs
        holder.tvEvaluate.setOnClickListener {
            // The branch is chosen by comparing the label text with the exact strings set above,
            // so a label changed in one place but not the other matches no branch and the tap does
            // nothing.
            when(holder.tvEvaluate.text){
                "Evaluate"->{
                    val intent = Intent(context, AssignmentEvaluateActivity::class.java)
                    intent.putExtra("student_name", list[position].user!!.name)
                    intent.putExtra("submission_date", list[position].submissions!![0].createdAt)
                    intent.putExtra("submission_id", list[position].submissions!![0].id)
                    intent.putExtra("student_id", list[position].user!!.id)
                    // The maximum marks come from the submission's assignmentId object, which must
                    // be non-null.
                    intent.putExtra("maxmarks", list[position].submissions!![0].assignmentId!!.marks)

                    context.startActivity(intent)
                }
                "Re-Evaluate"->{
                    val intent = Intent(context, AssignmentEvaluateActivity::class.java)
                    intent.putExtra("student_name", list[position].user!!.name)
                    intent.putExtra("submission_date", list[position].submissions!![0].createdAt)
                    intent.putExtra("submission_id", list[position].submissions!![0].id)
                    intent.putExtra("student_id", list[position].user!!.id)
                    // Only the re-evaluation path also passes the earlier remarks and marks, so
                    // the evaluation screen can show the previous result.
                    intent.putExtra("remarks", list[position].submissions!![0].remarks)
                    intent.putExtra("marks", list[position].submissions!![0].marks)
                    intent.putExtra("maxmarks", list[position].submissions!![0].assignmentId!!.marks)

                    context.startActivity(intent)

                }
                "Notify"->{
                  // An unsubmitted row only reports its position, and whatever notifying means is
                  // left to the listener.
                  mListener.click(position)
                }
            }

        }
    }
}
