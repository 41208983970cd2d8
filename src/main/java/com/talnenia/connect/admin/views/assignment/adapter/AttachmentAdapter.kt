/*
 * Shows a numbered list of attachment names, each with an icon. A tap on the icon is passed back
 * to an EventListeners callback as the row's position. The type value decides whether the icon is
 * shown and whether it gets the download image, while the caller's listener decides what a tap
 * does.
 */
package com.talnenia.connect.admin.views.assignment.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.connect.talnenia.R
import com.talnenia.connect.admin.model.assignment.AttachementsItem
import com.talnenia.connect.admin.utility.EventListeners

class AttachmentAdapter(
    val context: Context,
    val list: ArrayList<AttachementsItem>,
    val type: Int,
    val mListener: EventListeners
) : RecyclerView.Adapter<AttachmentAdapter.VieHolder>() {
    /**
     * mlist refers to the same list object that was passed in, so changes to the caller's list
     * appear here once the adapter is notified.
     */
    var mlist: ArrayList<AttachementsItem> = list

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VieHolder {
        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(R.layout.attchment_adapter, parent, false)
        return VieHolder(view)
    }

    override fun getItemCount(): Int {
        return mlist.size
    }

    override fun onBindViewHolder(holder: VieHolder, position: Int) {
        // Numbering starts at 1, so an item at position 0 named a.pdf shows as "1 a.pdf".
        holder.tvPdfName.text = ((position + 1).toString() + " " + mlist[position].name)

        // Type 1 shows the icon with the download image, type 2 shows it with the image from the
        // layout, and any other type leaves its visibility as inflated.
        when (type) {
            1 -> {
                holder.imgAttDelete.visibility = View.VISIBLE
                holder.imgAttDelete.setImageResource(R.drawable.ic_download)
            }

            2 -> {
                holder.imgAttDelete.visibility = View.VISIBLE
            }
        }

        // Passes the position captured at this bind, not a position read again at tap time.
        holder.imgAttDelete.setOnClickListener(View.OnClickListener {
            mListener.click(position)
        })
    }

    class VieHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvPdfName: TextView
        val imgAttDelete: ImageView

        init {
            tvPdfName = itemView.findViewById(R.id.tvPdfName)
            imgAttDelete = itemView.findViewById(R.id.imgAttDelete)
        }
    }
}
