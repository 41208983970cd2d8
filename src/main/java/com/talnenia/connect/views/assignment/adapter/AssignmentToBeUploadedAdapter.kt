/*
 * Shows the files chosen for upload as numbered, underlined names, backed by the caller's
 * ArrayList of ReqStoreSubmission.Attachement, held by reference. Tapping a name requests a
 * download through AssignmentDetailActivity.assignmentDetailInterface. The delete button is
 * handled by a DeleteClickListener, which is given the view holder, the bound position and the
 * attachment. getItemCount reads the list's current size, so the row count follows any later
 * changes to that same list.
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
import com.talnenia.connect.admin.model.assignment.ReqStoreSubmission
import com.talnenia.connect.admin.utility.EventListeners
import com.talnenia.connect.views.assignment.activity.AssignmentDetailActivity
import kotlinx.android.synthetic.main.item_assignment_submitted.view.*

class AssignmentToBeUploadedAdapter(private val submissionsList: ArrayList<ReqStoreSubmission.Attachement>,
                                    private val context: Context,
                                     val mListener: EventListeners) : RecyclerView.Adapter<AssignmentToBeUploadedAdapter.SubmissionVH>() {

    inner class SubmissionVH(itemView: View): RecyclerView.ViewHolder(itemView){
        fun bindData(submission: ReqStoreSubmission.Attachement, position: Int){
            // Numbering is one-based, so position 0 is shown as "1".
            itemView.tvPosition.text = (position + 1).toString()

            val content = SpannableString(submission.name)
            content.setSpan(UnderlineSpan(), 0, content.length, 0)

            itemView.tvSubmissionName.text = content

            itemView.tvSubmissionName.setOnClickListener {
                // Url and name are asserted non-null when the name is tapped, so an entry without
                // a url throws then.
                AssignmentDetailActivity.assignmentDetailInterface.onDownload(submission.url!!,submission.name!!)
            }


                // Inside SubmissionVH, this refers to the view holder, not the adapter. The
                // position passed is the one captured at bind time.
                itemView.ibDeleteSubmission.setOnClickListener(DeleteClickListener(this,position,submission))

        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AssignmentToBeUploadedAdapter.SubmissionVH {
        val view = LayoutInflater.from(context).inflate(R.layout.item_assignment_submitted,parent,false)
        return SubmissionVH(view)
    }

    override fun onBindViewHolder(holder: AssignmentToBeUploadedAdapter.SubmissionVH, position: Int) {
        val submission = submissionsList[position]
        // The list's element type is non-null, so unlike the other adapters no null assertion is
        // needed here.
        holder.bindData(submission,position)
    }

    override fun getItemCount(): Int {
        return submissionsList.size
    }
}
