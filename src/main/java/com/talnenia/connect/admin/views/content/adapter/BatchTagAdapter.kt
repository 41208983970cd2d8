/*
 * A RecyclerView adapter that shows one row per batch in the given list. Each row shows the batch
 * name and has a delete icon. Every bind attaches a new BatchDeleteListener that is given the
 * row's holder and its batch, so tap handling lives in that listener and not in the adapter.
 */
package com.talnenia.connect.admin.views.content.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.connect.talnenia.R
import com.talnenia.connect.admin.model.attendance.BatchesItem
import kotlinx.android.synthetic.main.item_course_tag.view.*
import java.util.ArrayList

/**
 * The list is kept by reference. Row count and contents follow its current state, so the owner
 * must notify the adapter after changing it.
 */
class BatchTagAdapter(
    val batches: ArrayList<BatchesItem>,
    private val context: Context,
    val flag: Int
) : RecyclerView.Adapter<BatchTagAdapter.TagViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int):TagViewHolder {
        // The view is inflated against the parent so it gets the parent's layout params, but it is
        // not attached, because RecyclerView attaches rows itself.
        val view = LayoutInflater.from(context).inflate(R.layout.item_course_tag, parent, false)
        return TagViewHolder(view)
    }

    override fun onBindViewHolder(holder: TagViewHolder, position: Int) {
        holder.bindData(batches[position])
    }

    override fun getItemCount(): Int {
        return batches.size
    }

    inner class TagViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * The delete listener is replaced on every bind because holders are recycled for other
         * batches, and an old listener would still point to the previous batch.
         */
        fun bindData(batch: BatchesItem) {
            itemView.apply {
                tv_course_title.text = batch.name

                iv_delete.setOnClickListener(
                    BatchDeleteListener(
                        this@TagViewHolder,
                        batch
                    )
                )
            }
        }
    }

}
