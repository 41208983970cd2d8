/*
 * Shows a numbered list of assignment attachments in which each name is underlined and starts a
 * download when tapped. RecyclerView inflates each row in onCreateViewHolder, then
 * onBindViewHolder passes the item at that position to AttachmentVH.bindData, which fills the row
 * and sets the click handler. Downloads go through the static
 * AssignmentDetailActivity.assignmentDetailInterface, so that field must be set before any row is
 * tapped.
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
import com.talnenia.connect.views.assignment.activity.AssignmentDetailActivity
import com.talnenia.connect.views.assignment.model.GenericAttachment
import kotlinx.android.synthetic.main.item_assignment_attachment.view.*

class AssignmentAttachmentAdapter(private val attachList: MutableList<GenericAttachment>,
                                  private val context: Context) : RecyclerView.Adapter<AssignmentAttachmentAdapter.AttachmentVH>() {

    inner class AttachmentVH(itemView: View): RecyclerView.ViewHolder(itemView){
        fun bindData(attachment: GenericAttachment,position: Int){
            // Numbering is one-based, so the item at adapter position 0 is shown as "1".
            itemView.tvPosition.text = (position + 1).toString()

            val content = SpannableString(attachment.name)
            // The underline spans the whole name, from index 0 to its length, with no span flags.
            content.setSpan(UnderlineSpan(), 0, content.length, 0)

            itemView.tvAttachmentName.text = content

            itemView.tvAttachmentName.setOnClickListener {
                // Url and name are asserted non-null only when the row is tapped, so a missing
                // value throws then, not during binding.
                AssignmentDetailActivity.assignmentDetailInterface.onDownload(attachment.url!!,attachment.name!!)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AssignmentAttachmentAdapter.AttachmentVH {
        val view = LayoutInflater.from(context).inflate(R.layout.item_assignment_attachment,parent,false)
        return AttachmentVH(view)
    }

    override fun onBindViewHolder(holder: AssignmentAttachmentAdapter.AttachmentVH, position: Int) {
        val attachment = attachList[position]
        holder.bindData(attachment,position)
    }

    override fun getItemCount(): Int {
        return attachList.size
    }
}
