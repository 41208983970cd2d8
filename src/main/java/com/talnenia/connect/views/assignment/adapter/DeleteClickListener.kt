package com.talnenia.connect.views.assignment.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.talnenia.connect.admin.model.assignment.ReqStoreSubmission

/**
 * Removes a queued file: reports the row's bind-time position to the listener of the adapter that
 * shows the row.
 */
class DeleteClickListener(
    private val holder: AssignmentToBeUploadedAdapter.SubmissionVH,
    private val position: Int,
    private val submission: ReqStoreSubmission.Attachement
) : View.OnClickListener {
    override fun onClick(v: View?) {
        val adapter = (holder.itemView.parent as RecyclerView).adapter as AssignmentToBeUploadedAdapter
        adapter.mListener.click(position)
    }
}
