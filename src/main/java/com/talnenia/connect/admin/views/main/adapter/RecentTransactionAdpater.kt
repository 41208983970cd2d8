/*
 * Lists recent fee transactions, one row per StudentHistory, each with a colored initials badge,
 * name, amount and date; tapping a row reports its position to the EventListeners. The two color
 * lists are indexed by the same position % 4, so a badge's background and letter color always
 * belong together.
 */
package com.talnenia.connect.admin.views.main.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.connect.talnenia.R
import com.talnenia.connect.admin.model.main.RespFetchStudentTransactionHistory
import com.talnenia.connect.admin.utility.EventListeners
import com.talnenia.connect.utils.TextUtils
import com.talnenia.connect.utils.TimeUtility

class RecentTransactionAdpater(
    var context: Context,
    var list: List<RespFetchStudentTransactionHistory.StudentHistory>?,
    val mListener: EventListeners
) : RecyclerView.Adapter<RecentTransactionAdpater.VieHolder>() {

    /**
     * Badge backgrounds chosen by position % 4; this list must keep four entries in the same order
     * as letterColors, or badges pair the wrong colors or index out of range.
     */
    private val bgColors = listOf(
        R.drawable.admin_red_circle_bg,
        R.drawable.admin_blue_circle_bg,
        R.drawable.admin_green_circle_bg,
        R.drawable.admin_yellow_circle_bg
    )
    private val letterColors = listOf("#991938", "#1C3385", "#084307", "#875100")

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VieHolder {
        val viewHolder =
            LayoutInflater.from(context).inflate(R.layout.item_recent_transactions, parent, false)
        return VieHolder(viewHolder)
    }

    override fun getItemCount(): Int {
        // The list must be non-null when the RecyclerView asks for the count; the !! throws
        // otherwise.
        return list!!.size
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: VieHolder, position: Int) {
        holder.tvStudentName.text = list?.get(position)?.userName
        // Example: position 5 gives index 1, so the row gets the blue background and letter color
        // #1C3385, as do positions 1 and 9.
        holder.tvStudentInitials.setTextColor(Color.parseColor(letterColors[(position % 4)]))
        holder.tvStudentInitials.background = context.resources.getDrawable(bgColors[(position % 4)])
        // A missing name is passed as an empty string, and a missing amount below is formatted as
        // 0.
        holder.tvStudentInitials.text = TextUtils.getInitials(list?.get(position)?.userName ?: "")
        holder.tvAmount.text = "+ " + TextUtils.getIndianCurrencyFormat(
            list?.get(position)?.amount ?: 0
        )
        holder.tvPaymentDate.text =
            TimeUtility.getDate(list?.get(position)?.date ?: "2020-10-21T11:07:21.937Z")

        // The listener receives the position captured at bind time, not the holder's current
        // adapter position.
        holder.clTransaction.setOnClickListener {
            mListener.click(position)
        }
    }

    class VieHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvStudentInitials: TextView = itemView.findViewById(R.id.tvStudentInitials)
        val tvStudentName: TextView = itemView.findViewById(R.id.tvStudentName)
        val tvPaymentDate: TextView = itemView.findViewById(R.id.tvPaymentDate)
        val tvAmount: TextView = itemView.findViewById(R.id.tvAmount)
        val clTransaction: ConstraintLayout = itemView.findViewById(R.id.clTransaction)
    }
}
