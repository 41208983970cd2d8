/*
 * Shows a list of batches as cards, each with a colored initial letter, the batch name and a
 * status label. The adapter inflates item_batch for every row, and BatchViewHolder.bindData fills
 * it from the batch at that position. The BatchType given to the constructor decides the status
 * label for every row. Tapping a card opens CreateBatchInstallmentActivity for that batch.
 */
package com.talnenia.connect.admin.views.fees.adapter

import android.content.Intent
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.connect.talnenia.R
import com.google.android.material.card.MaterialCardView
import com.talnenia.connect.admin.model.batch.RespBatchesInOrganisation
import com.talnenia.connect.admin.views.batch.BatchType
import com.talnenia.connect.admin.views.fees.activity.CreateBatchInstallmentActivity

class BatchFeeAdapter(
    private val batchList: List<RespBatchesInOrganisation.Batche>,
    private val type: BatchType
) :
    RecyclerView.Adapter<BatchFeeAdapter.BatchViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BatchViewHolder =
        BatchViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_batch, parent, false)
        )

    override fun getItemCount(): Int = batchList.size
    override fun onBindViewHolder(holder: BatchViewHolder, position: Int) =
        holder.bindData(batchList[position], position)

    inner class BatchViewHolder(private val view: View) : RecyclerView.ViewHolder(view) {

        // bgColors and letterColors pair up by index, so each background drawable goes with one
        // text color.
        private val bgColors =
            listOf(
                R.drawable.bg_batch_red,
                R.drawable.bg_batch_blue,
                R.drawable.bg_batch_green,
                R.drawable.bg_batch_yellow
            )

        private val letterColors = listOf("#991938", "#1C3385", "#084307", "#875100")

        private var isDeleted = false

        // Holders are reused, so every view this touches is set again on each bind and keeps no
        // values from an earlier row.
        fun bindData(batch: RespBatchesInOrganisation.Batche, position: Int) {
            view.findViewById<TextView>(R.id.tvBatchTitle).text = batch.name

            // A null or empty name leaves the letter blank instead of failing.
            view.findViewById<TextView>(R.id.tvBatchLetter).text =
                batch.name?.firstOrNull()?.uppercase() ?: ""
            // The position picks the color in a cycle. For example, position 5 gives 5 % 4 = 1,
            // which selects the second text color and bg_batch_blue. The literal 4 matches the
            // size of bgColors.
            view.findViewById<TextView>(R.id.tvBatchLetter)
                .setTextColor(Color.parseColor(letterColors[position % letterColors.size]))
            view.findViewById<TextView>(R.id.tvBatchLetter).background =
                view.resources.getDrawable(bgColors[position % 4])

            // For a type other than REGISTERED or DELETED, the status view and isDeleted are not
            // changed, so they keep whatever the previous bind set.
            when (type) {
                BatchType.REGISTERED -> {
                    view.findViewById<TextView>(R.id.tvBatchStatus)
                        .setTextColor(Color.parseColor("#27B171"))
                    view.findViewById<TextView>(R.id.tvBatchStatus).text =
                        view.resources.getString(R.string.active)
                    isDeleted = false
                }

                BatchType.DELETED -> {
                    view.findViewById<TextView>(R.id.tvBatchStatus)
                        .setTextColor(Color.parseColor("#DC644A"))
                    view.findViewById<TextView>(R.id.tvBatchStatus).text =
                        view.resources.getString(R.string.deleted)
                    isDeleted = true
                }

                else -> {}
            }

            // The student count is filled in but kept hidden.
            view.findViewById<TextView>(R.id.tvBatchStudentCount).text =
                "${batch.users} Students"
            view.findViewById<TextView>(R.id.tvBatchStudentCount).visibility = View.GONE

            // The listener is replaced on every bind, so it always uses the batch now shown in
            // this holder. The id travels under the extra key "batchID".
            view.findViewById<MaterialCardView>(R.id.cdBatchLayout).setOnClickListener {
                val i = Intent(itemView.context, CreateBatchInstallmentActivity::class.java)
                i.putExtra("batchID", batch._id)
                itemView.context.startActivity(i)
            }
        }
    }
}
