/*
 * Shows an organisation's batches as list rows and opens the attendance-marking screen for the
 * batch the user taps. onCreateViewHolder inflates an item_batch row, and onBindViewHolder passes
 * the batch at that position and the position itself to bindData. bindData fills in the row's
 * views and sets its click listeners. Tapping the row and tapping its button start the same screen
 * with the same batch id and name.
 */
package com.talnenia.connect.admin.views.attendance.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.connect.talnenia.R
import com.google.android.material.button.MaterialButton
import com.talnenia.connect.admin.model.batch.RespBatchesInOrganisation
import com.talnenia.connect.admin.views.attendance.activity.AttendanceMarkActivity

class AttendanceBatchAdapter(private val batchList: List<RespBatchesInOrganisation.Batche>, private val context: Context) :
    RecyclerView.Adapter<AttendanceBatchAdapter.BatchVH>() {

    inner class BatchVH(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val bgColors =
            listOf(R.drawable.bg_batch_red, R.drawable.bg_batch_blue, R.drawable.bg_batch_green, R.drawable.bg_batch_yellow)
        /**
         * Indexed the same way as bgColors, both by position % 4, so row 5 uses index 1: the blue
         * background with a "#1C3385" letter.
         */
        private val letterColors = listOf("#991938", "#1C3385", "#084307", "#875100")

        @SuppressLint("SetTextI18n")
        fun bindData(batch: RespBatchesInOrganisation.Batche, position: Int) {
            with(itemView) {
                findViewById<TextView>(R.id.tvBatchTitle).text = batch.name
                // A null or empty name gives an empty letter badge instead of an exception.
                findViewById<TextView>(R.id.tvBatchLetter).text = batch.name?.firstOrNull()?.uppercase() ?: ""
                // Color is tied to position, not to the batch, so the same batch can show a
                // different color if the list order changes.
                findViewById<TextView>(R.id.tvBatchLetter).setTextColor(Color.parseColor(letterColors[position % 4]))
                findViewById<TextView>(R.id.tvBatchLetter).background =
                    resources.getDrawable(bgColors[position % 4])
                findViewById<TextView>(R.id.tvBatchStatus).visibility = View.GONE
                findViewById<TextView>(R.id.tvBatchStudentCount).text = "${batch.users} Students"

                // Listeners are set again on every bind, which replaces those left from the batch
                // the recycled row showed before.
                setOnClickListener {
                    // Inside with(itemView), this.context is the row view's context, not the
                    // adapter's.
                    this.context.startActivity(Intent(this.context, AttendanceMarkActivity::class.java).apply {
                        putExtra("batchID", batch._id)
                        putExtra("batch_name", batch.name)
                    })
                }

                // The button repeats the row tap, using the same extras keys.
                findViewById<MaterialButton>(R.id.btnViewBatch).setOnClickListener {
                    this.context.startActivity(Intent(this.context, AttendanceMarkActivity::class.java).apply {
                        putExtra("batchID", batch._id)
                        putExtra("batch_name", batch.name)
                    })
                }
            }
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BatchVH {

        val view = LayoutInflater.from(context).inflate(R.layout.item_batch, parent, false)
        return BatchVH(view)
    }

    override fun onBindViewHolder(holder: BatchVH, position: Int) {

        holder.bindData(batchList[position], position)
    }

    override fun getItemCount() = batchList.size

}
