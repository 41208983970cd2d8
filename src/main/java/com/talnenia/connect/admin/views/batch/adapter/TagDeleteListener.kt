package com.talnenia.connect.admin.views.batch.adapter

import android.view.View

import androidx.recyclerview.widget.RecyclerView

/**
 * Removes the tag at pos from the list shown and passes pos to the adapter's listener.
 */
class TagDeleteListener(
    private val holder: BatchesTagAdapter.TagViewHolder,
    private val name: String,
    private val pos: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {
        val adapter = (holder.itemView.parent as RecyclerView).adapter as BatchesTagAdapter
        adapter.courses.removeAt(pos)
        adapter.notifyDataSetChanged()
        adapter.mListener.click(pos)
    }
}
