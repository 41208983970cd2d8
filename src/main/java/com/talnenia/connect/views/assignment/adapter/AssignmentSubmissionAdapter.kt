/*
 * Lists a student's submitted files as numbered, underlined names. Tapping a name downloads the
 * file. When isDeletable is true, tapping the delete button asks for that submission to be deleted
 * by its id. Both actions go through the static
 * AssignmentDetailActivity.assignmentDetailInterface. RecyclerView inflates rows in
 * onCreateViewHolder and fills them through SubmissionVH.bindData, which onBindViewHolder calls
 * with the entry and its position.
 */
package com.talnenia.connect.views.assignment.adapter

import android.content.Context
import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.connect.talnenia.R
import com.talnenia.connect.admin.model.assignment.RespFetchStudentSubmission
import com.talnenia.connect.views.assignment.activity.AssignmentDetailActivity
import kotlinx.android.synthetic.main.item_assignment_submitted.view.*

class AssignmentSubmissionAdapter(private val submissionsList: List<RespFetchStudentSubmission.Attachement?>,
                                  private val isDeletable: Boolean,
                                  private val context: Context) : RecyclerView.Adapter<AssignmentSubmissionAdapter.SubmissionVH>() {

    inner class SubmissionVH(itemView: View): RecyclerView.ViewHolder(itemView){
        fun bindData(submission: RespFetchStudentSubmission.Attachement,position: Int){
            // One-based numbering: position 0 is shown as "1".
            itemView.tvPosition.text = (position + 1).toString()

            val content = SpannableString(submission.name)
            content.setSpan(UnderlineSpan(), 0, content.length, 0)

            itemView.tvSubmissionName.text = content

            itemView.tvSubmissionName.setOnClickListener {
                // Url and name are asserted non-null only when the name is tapped.
                AssignmentDetailActivity.assignmentDetailInterface.onDownload(submission.url!!,submission.name!!)
            }

            // isDeletable is fixed for the whole adapter. Each row therefore either gets a delete
            // handler or has the button set to GONE, which removes it from the layout so it takes
            // no space.
            if (isDeletable){
                itemView.ibDeleteSubmission.setOnClickListener {
                    // Only the submission's _id is passed on, and a null id throws at tap time.
                    AssignmentDetailActivity.assignmentDetailInterface.onDelete(submission._id!!)
                }
            }else{
                itemView.ibDeleteSubmission.visibility = View.GONE
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AssignmentSubmissionAdapter.SubmissionVH {
        val view = LayoutInflater.from(context).inflate(R.layout.item_assignment_submitted,parent,false)
        return SubmissionVH(view)
    }

    override fun onBindViewHolder(holder: AssignmentSubmissionAdapter.SubmissionVH, position: Int) {
        val submission = submissionsList[position]
        // Entries may be null in the list type, but binding asserts them non-null.
        holder.bindData(submission!!,position)
    }

    override fun getItemCount(): Int {
        return submissionsList.size
    }
}
