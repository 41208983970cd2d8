/*
 * Shows a list of organisation batches as cards, each with the batch name, a coloured initial and
 * a status label, and opens BatchManageActivity for the tapped batch. Each holder inflates
 * item_batch, and onBindViewHolder passes the item and its position to BatchViewHolder.bindData,
 * which fills the views and sets the click listeners. The BatchType given to the constructor
 * applies to the whole list, so every row reads either as active or as deleted.
 */
package com.talnenia.connect.admin.views.batch.adapter

import android.content.Intent
import android.graphics.Color
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.connect.talnenia.R
import com.google.android.material.button.MaterialButton
import com.talnenia.connect.admin.model.batch.RespBatchesInOrganisation
import com.talnenia.connect.admin.views.batch.BatchType
import com.talnenia.connect.admin.views.batch.activity.BatchManageActivity

import java.util.Locale

class BatchAdapter(private val batchList: List<RespBatchesInOrganisation.Batche>, private val type: BatchType) : RecyclerView.Adapter<BatchAdapter.BatchViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BatchViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_batch, parent, false)
        return BatchViewHolder(view)
    }

    override fun onBindViewHolder(holder: BatchViewHolder, position: Int) {
        val batch = batchList[position]
        holder.bindData(batch, position)
    }

    override fun getItemCount(): Int = batchList.size

    inner class BatchViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Backgrounds and letter colours are paired by index and chosen by position % 4, so row 5
         * uses index 1 from both lists, and the pattern repeats every four rows.
         */
        private val bgColors = listOf(R.drawable.bg_batch_red, R.drawable.bg_batch_blue, R.drawable.bg_batch_green, R.drawable.bg_batch_yellow)
        private val letterColors = listOf("#991938", "#1C3385", "#084307", "#875100")
        /**
         * Set from type on every bind and read when a click fires, so the extra sent to the next
         * screen matches the status label shown.
         */
        var isDeleted = false

        fun bindData(batch: RespBatchesInOrganisation.Batche, position: Int) {
            itemView.findViewById<TextView>(R.id.tvBatchTitle).text = batch.name
            // Takes only the first character and upper-cases it with Locale.ROOT, so the result
            // does not depend on the device language; a null or empty name gives an empty letter.
            itemView.findViewById<TextView>(R.id.tvBatchLetter).text = batch.name?.firstOrNull()?.toString()?.uppercase(Locale.ROOT) ?: ""
            itemView.findViewById<TextView>(R.id.tvBatchLetter).setTextColor(Color.parseColor(letterColors[position % 4]))
            itemView.findViewById<TextView>(R.id.tvBatchLetter).background = itemView.resources.getDrawable(bgColors[position%4])
            when (type) {
                BatchType.REGISTERED -> {
                    itemView.findViewById<TextView>(R.id.tvBatchStatus).setTextColor(Color.parseColor("#27B171"));
                    itemView.findViewById<TextView>(R.id.tvBatchStatus).text = itemView.resources.getString(R.string.active);
                    isDeleted = false
                }
                BatchType.DELETED -> {
                    itemView.findViewById<TextView>(R.id.tvBatchStatus).setTextColor(Color.parseColor("#DC644A"));
                    itemView.findViewById<TextView>(R.id.tvBatchStatus).text = itemView.resources.getString(R.string.deleted);
                    isDeleted = true
                }
            }
            // The student count is hidden on every row, whatever the type.
            itemView.findViewById<TextView>(R.id.tvBatchStudentCount).visibility = View.GONE
            // The row and its view button open the same screen with the same three extras; the
            // cast to Parcelable throws if the batch object does not implement it.
            itemView.setOnClickListener {
                val intent = Intent(itemView.context, BatchManageActivity::class.java)
                intent.putExtra("batchID", batch._id)
                intent.putExtra("current_batch", batch as Parcelable)
                intent.putExtra("is_deleted", isDeleted)
                itemView.context.startActivity(intent)
            }
            itemView.findViewById<MaterialButton>(R.id.btnViewBatch).setOnClickListener {
                val intent = Intent(itemView.context, BatchManageActivity::class.java)
                intent.putExtra("batchID", batch._id)
                intent.putExtra("current_batch", batch as Parcelable)
                intent.putExtra("is_deleted", isDeleted)
                itemView.context.startActivity(intent)
            }
        }
    }
}
