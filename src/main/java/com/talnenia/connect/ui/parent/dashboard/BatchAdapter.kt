package com.talnenia.connect.ui.parent.dashboard

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.connect.talnenia.R
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.data.model.user.Batche

/**
 * Lists batches by name for the batch-picker dialogs; the current batch is highlighted and a tap
 * hands the batch to onClick.
 */
class BatchAdapter(
    private val list: List<Batche>,
    private val context: Context,
    private var currentName: String,
    private val onClick: (Batche) -> Unit
) : RecyclerView.Adapter<BatchAdapter.ViewHolder>() {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvBatchName: TextView = itemView.findViewById(R.id.tvBatchName)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_batch_select, parent, false))
    }

    override fun getItemCount(): Int = list.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val batch = list[position]
        holder.tvBatchName.text = batch.name
        if (batch.name == currentName) {
            holder.tvBatchName.setBackgroundColor(Color.parseColor("#BBDEFB"))
        } else {
            holder.tvBatchName.setBackgroundColor(Color.TRANSPARENT)
        }
        holder.itemView.setOnClickListener { onClick(batch) }
    }

    /**
     * Marks the picked batch as the current one (CustomDialog).
     */
    fun update(batch: Batche) {
        currentName = batch.name
        notifyDataSetChanged()
    }

    /**
     * Marks the picked course batch as the current one (CourseBatchCustomDialog), and keeps its
     * name as the saved course batch that the dialog compares the next pick with.
     */
    fun updateCourseBatch(batch: Batche) {
        currentName = batch.name
        Prefs.putString("course_batch_name", batch.name)
        notifyDataSetChanged()
    }
}
