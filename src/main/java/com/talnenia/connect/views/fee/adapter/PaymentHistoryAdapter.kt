/*
 * Shows past fee payments as a read-only RecyclerView list, one card per RespStudentFees entry,
 * where the list index equals the adapter position. onCreateViewHolder inflates the shared
 * installment card, VieHolder caches its child views, and onBindViewHolder fills them from
 * list[position]. Each card starts collapsed, and tapping it toggles the detail section. That open
 * state lives only in the views, so it is lost when a row is rebound. The layout's pay-now block
 * is always hidden here.
 */
package com.talnenia.connect.views.fee.adapter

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
import com.talnenia.connect.model.fees.RespStudentFees
import com.talnenia.connect.utils.TimeUtility

class PaymentHistoryAdapter(
    val context: Context,
    val list: List<RespStudentFees>
) :
    RecyclerView.Adapter<PaymentHistoryAdapter.VieHolder>() {

    /**
     * Finds each child view once when a row is inflated, so binding never searches the view tree
     * again. cdYourInstallments is the card that takes taps.
     */
    class VieHolder(view: View) : RecyclerView.ViewHolder(view) {
        val imgDrop = view.findViewById<ImageView>(R.id.imgDrop)
        val llExapanded = view.findViewById<LinearLayout>(R.id.llExapanded)
        val cdInstallments = view.findViewById<CardView>(R.id.cdYourInstallments)
        val tvAmount = view.findViewById<TextView>(R.id.tvAmount)
        val tvPaymentDate = view.findViewById<TextView>(R.id.tvPaymentDate)
        val tvDesc = view.findViewById<TextView>(R.id.tvDesc)
        val tvPaymentType = view.findViewById<TextView>(R.id.tvPaymentType)
        val tvReminderDate = view.findViewById<TextView>(R.id.tvReminderDate)
        val tvEdit = view.findViewById<TextView>(R.id.tvEdit)
        val llPayNow = view.findViewById<LinearLayout>(R.id.llPayNow)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VieHolder {
        val view =
            LayoutInflater.from(context).inflate(R.layout.your_installments_adapter, parent, false);
        return VieHolder(view);
    }

    override fun getItemCount(): Int {
        return list.size;
    }

    override fun onBindViewHolder(holder: VieHolder, position: Int) {
        // Reset to collapsed on every bind, because a recycled holder may still be expanded from
        // the row it showed before.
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
        holder.llPayNow.visibility = View.GONE
        // The amount is wrapped in the currency text, so an amount of 1500 shows as Rs 1500/-.
        holder.tvAmount.text = "Rs "+list[position].amount+"/-"
        // Both dates are forced non-null with !!, so an entry missing either one throws when its
        // row is bound.
        holder.tvPaymentDate.text = TimeUtility.getLocalFromUTC(list[position].paymentDate!!)
        holder.tvDesc.text = list[position].description
        holder.tvPaymentType.visibility = View.INVISIBLE
        holder.tvReminderDate.text = TimeUtility.getLocalFromUTC(list[position].reminderDate!!)

    }
}
