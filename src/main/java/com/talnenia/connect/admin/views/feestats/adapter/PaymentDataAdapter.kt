/*
 * Binds PaymentStatusData items into rows that show a name, a date, an amount and an initial
 * badge. onCreateViewHolder inflates one row layout, ViewHolder keeps its four TextViews, and
 * onBindViewHolder fills them from paymentList by position. The amount's sign and colour follow
 * the status flag, while the badge colours cycle with the position. updateList appends to the same
 * list instance that the adapter reads from.
 */
package com.talnenia.connect.admin.views.feestats.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.connect.talnenia.R
import com.talnenia.connect.admin.model.fees.PaymentStatusData
import com.talnenia.connect.utils.TextUtils
import com.talnenia.connect.utils.TimeUtility

import java.util.Locale

class PaymentDataAdapter(val context: Context, var paymentList: ArrayList<PaymentStatusData>) :
    RecyclerView.Adapter<PaymentDataAdapter.ViewHolder>() {


    /**
     * Read by position % 4 together with letterColors, so one index picks a matching background
     * and letter colour; the two lists must keep the same length and order.
     */
    private val bgColors = listOf(
        R.drawable.admin_red_circle_bg,
        R.drawable.admin_blue_circle_bg,
        R.drawable.admin_green_circle_bg,
        R.drawable.admin_yellow_circle_bg
    )

    private val letterColors = listOf("#991938", "#1C3385", "#084307", "#875100")


    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val userNameShort: TextView = view.findViewById(R.id.tv_admin_fee_user_name_shot)
        val userName: TextView = view.findViewById(R.id.tv_fee_admin_payed_userName)
        val payedDate: TextView = view.findViewById(R.id.tv_fee_admin_payed_date)
        val payedAmount: TextView = view.findViewById(R.id.tv_admin_payment_amount)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.adapter_admin_fee_stat_data, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int = paymentList.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data = paymentList[position]

        holder.userName.text = data.userName
        holder.payedDate.text = TimeUtility.getDate(data.paymentDate)

        var amount = ""
        // A true status gets a leading "+ " and green text. For a formatted value such as
        // "1,200.00", the paid branch keeps the text before the first dot ("1,200"), and the other
        // branch drops the last three characters, also giving "1,200". The two only agree when
        // there are exactly two fraction digits.
        if(data.status){
            amount = "+ " + TextUtils.getIndianCurrencyFormat(data.amount).split('.'  , ignoreCase = true , limit = 2)[0]
            holder.payedAmount.setTextColor(ContextCompat.getColor(context , R.color.payment_green))
        }else{
            amount = TextUtils.getIndianCurrencyFormat(data.amount).dropLast(3)
            holder.payedAmount.setTextColor(ContextCompat.getColor(context , R.color.admin_red_color))
        }

        holder.payedAmount.text = amount
        // Takes the first character of userName, so the name must not be empty. Position 5 gives
        // index 1, which picks the second background and the second letter colour.
        holder.userNameShort.text = data.userName[0].toString().uppercase(Locale.ROOT)
        holder.userNameShort.setTextColor(Color.parseColor(letterColors[position % 4]))
        holder.userNameShort.background = context.resources.getDrawable(bgColors[position % 4])
    }

    /**
     * Adds to the current items rather than replacing them, then redraws every row.
     */
    fun updateList(list:ArrayList<PaymentStatusData>){
        paymentList.addAll(list)
        notifyDataSetChanged()
    }
}
