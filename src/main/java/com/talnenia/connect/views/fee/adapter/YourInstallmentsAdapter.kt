/*
 * Lists a student's fee installments as expandable RecyclerView cards and reports pay-now taps
 * through mListener. It uses the same card layout and holder lookup as the payment history list.
 * It binds the amount, the description and the labelled payment and reminder dates from
 * list[position]. Unlike the history list, it leaves the pay-now block visible and wires it to
 * mListener.click. Cards start collapsed on each bind and toggle their detail section when the
 * card is tapped.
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
import com.talnenia.connect.admin.utility.EventListeners
import com.talnenia.connect.model.fees.RespStudentFees
import com.talnenia.connect.utils.TimeUtility

class YourInstallmentsAdapter(
    val context: Context,
    val list: List<RespStudentFees>,
    val mListener: EventListeners
) :
    RecyclerView.Adapter<YourInstallmentsAdapter.VieHolder>() {

    /**
     * Caches the card's child views once per inflated row. Unlike the history holder, it does not
     * look up tvEdit.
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
        // Collapsed on every bind, because a recycled holder may keep the expanded state of the
        // row it showed earlier.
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
        holder.tvAmount.text = "Rs "+list[position].amount+"/-"
        // Labels are prepended to the converted dates. Both dates use !!, so a null date throws
        // while the row binds.
        holder.tvPaymentDate.text = "Payment Date :"+TimeUtility.getLocalFromUTC(list[position].paymentDate!!)
        holder.tvDesc.text = list[position].description
        // GONE rather than INVISIBLE, so the payment type takes up no space in this card.
        holder.tvPaymentType.visibility = View.GONE
        holder.tvReminderDate.text = "Reminder date :"+TimeUtility.getLocalFromUTC(list[position].reminderDate!!)

        // The listener captures the position current at bind time, so tapping pay-now on the third
        // card calls click(2).
        holder.llPayNow.setOnClickListener {
            mListener.click(position)
        }

    }
}
