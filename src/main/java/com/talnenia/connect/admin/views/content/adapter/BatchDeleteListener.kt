/*
 * Looks up the BatchTagAdapter through the row's parent RecyclerView and forwards the batch to the
 * static removeBatchInterface of whichever screen its flag selects. Unlike the course tag
 * listener, it does not change the adapter's list itself, and a flag other than 0 or 1 does
 * nothing.
 */
package com.talnenia.connect.admin.views.content.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.talnenia.connect.admin.model.attendance.BatchesItem
import com.talnenia.connect.admin.views.content.activity.AddContentFolderActivity
import com.talnenia.connect.admin.views.content.activity.AddVideoClassActivity

/**
 * Removes a batch tag. The adapter's flag tells which screen holds the tags: 0 is
 * AddContentFolderActivity, 1 is AddVideoClassActivity.
 */
class BatchDeleteListener(
    private val holder: BatchTagAdapter.TagViewHolder,
    private val batch: BatchesItem
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // The row's parent is the RecyclerView only while the row is attached; after detaching,
        // the parent is null and the cast throws.
        val adapter = (holder.itemView.parent as RecyclerView).adapter as BatchTagAdapter
        when (adapter.flag) {
            0 -> AddContentFolderActivity.removeBatchInterface.onRemove(batch)
            1 -> AddVideoClassActivity.removeBatchInterface.onRemove(batch)
        }
    }
}
