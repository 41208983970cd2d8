/*
 * Shows a RecyclerView list of attachment items, one row each, with the item's name, a "Submitted
 * at" label in local time, and a download text that reports taps back through the listener.
 * onCreateViewHolder inflates the row layout and looks up its three text views once.
 * onBindViewHolder then fills those views from the list entry at the same position.
 */
package com.talnenia.connect.admin.views.assignment.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.connect.talnenia.R
import com.talnenia.connect.admin.model.assignment.AttachementsItem
import com.talnenia.connect.admin.utility.EventListeners
import com.talnenia.connect.utils.TimeUtility

class AssignmentAttachmentAdapter(
    val context: Context,
    val list: List<AttachementsItem>,
    val mListener: EventListeners
) :
    RecyclerView.Adapter<AssignmentAttachmentAdapter.VieHolder>() {
    class VieHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvFileName: TextView = itemView.findViewById(R.id.tvFileName)
        val tvSubmittedOn: TextView = itemView.findViewById(R.id.tvSubmittedOn)
        val tvDownload: TextView = itemView.findViewById(R.id.tvDownload)

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VieHolder {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.assignment_attachment_adapter, parent, false)
        return VieHolder(view)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: VieHolder, position: Int) {
        holder.tvFileName.text = list[position].name

        // createdAt is forced non-null, so an item without a creation time throws while its row is
        // being bound.
        holder.tvSubmittedOn.text =
            "Submitted at: " + TimeUtility.getLocalFromUTC(list[position].createdAt!!)
        // The lambda captures the position from bind time, and the listener receives that index
        // into list rather than the item itself.
        holder.tvDownload.setOnClickListener {
            mListener.click(position)
        }
    }
}
