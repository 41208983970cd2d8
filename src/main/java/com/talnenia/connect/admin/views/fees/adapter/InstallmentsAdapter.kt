/*
 * Shows fee installments as collapsible cards. Tapping a card shows or hides its details and flips
 * the arrow icon. The delete and edit buttons send the row position and an action code to the
 * DualEventListeners given by the caller. Each card shows the amount, the status, the description,
 * and the payment and reminder dates converted by TimeUtility.
 */
package com.talnenia.connect.admin.views.fees.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.connect.talnenia.R
import com.talnenia.connect.admin.model.fees.RespIndividualFees
import com.talnenia.connect.admin.utility.DualEventListeners
import com.talnenia.connect.utils.TimeUtility

class InstallmentsAdapter(
    val context: Context,
    val list: List<RespIndividualFees>,
    val mListener: DualEventListeners
) :
    RecyclerView.Adapter<InstallmentsAdapter.VieHolder>() {

    /**
     * Looks up each child view once per holder, so binding does no further findViewById calls.
     */
    class VieHolder(view: View) : RecyclerView.ViewHolder(view) {
        val imgDrop = view.findViewById<ImageView>(R.id.imgDrop)
        val llExapanded = view.findViewById<LinearLayout>(R.id.llExapanded)
        val cdInstallments = view.findViewById<CardView>(R.id.cdInstallments)
        val tvAmount = view.findViewById<TextView>(R.id.tvAmount)
        val tvPaymentDate = view.findViewById<TextView>(R.id.tvPaymentDate)
        val tvDesc = view.findViewById<TextView>(R.id.tvDesc)
        val tvPaymentType = view.findViewById<TextView>(R.id.tvPaymentType)
        val tvReminderDate = view.findViewById<TextView>(R.id.tvReminderDate)
        val tvEdit = view.findViewById<TextView>(R.id.tvEdit)
        val tvDelete = view.findViewById<TextView>(R.id.tvDelete)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): InstallmentsAdapter.VieHolder {
        return VieHolder(LayoutInflater.from(context).inflate(R.layout.created_installment_adapter, parent, false))
    }

    override fun getItemCount(): Int = list.size

    override fun onBindViewHolder(holder: InstallmentsAdapter.VieHolder, position: Int) {
        // Every row starts collapsed on bind, because a recycled holder may still be expanded from
        // another row.
        holder.llExapanded.visibility = View.GONE
        holder.imgDrop.setImageDrawable(context.getDrawable(R.drawable.ic_expand))
        holder.cdInstallments.setOnClickListener {
            if (holder.llExapanded.visibility == View.VISIBLE) {
                holder.llExapanded.visibility = View.GONE
                holder.imgDrop.setImageDrawable(context.getDrawable(R.drawable.ic_expand))
            } else {
                holder.llExapanded.visibility = View.VISIBLE
                holder.imgDrop.setImageDrawable(context.getDrawable(R.drawable.ic_dropdown))
            }
        }
        // The position is fixed when the row is bound. Code 1 means delete and code 2 means edit,
        // and the listener tells the two apart by this code.
        holder.tvDelete.setOnClickListener {
            mListener!!.click(position,1)
        }
        holder.tvEdit.setOnClickListener {
            mListener!!.click(position,2)
        }

        holder.tvAmount.text = "Rs. ${list!![position].amount}/-"
        // paymentDate, reminderDate and status must be non-null. If any is null, !! throws a
        // NullPointerException during binding.
        holder.tvPaymentDate.text = "Payment Date: ${TimeUtility.getLocalFromUTC(list!![position].paymentDate!!)}"
        holder.tvDesc.text = list!![position].description
        // A status of true shows "Paid" and false shows "Due".
        if (list!![position].status!!){ holder.tvPaymentType.text = "Paid" } else { holder.tvPaymentType.text = "Due" }
        holder.tvReminderDate.text = "Reminder Date : ${TimeUtility.getLocalFromUTC(list!![position].reminderDate!!)}"
    }

}
