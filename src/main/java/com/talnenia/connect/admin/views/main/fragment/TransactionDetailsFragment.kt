/*
 * Shows one student transaction in a rounded bottom sheet: the student name, an initials badge,
 * the payment date, the formatted amount and the product title, plus a close button that dismisses
 * the sheet. The item's position picks one of four badge colour pairs, so rows in a list cycle
 * through the same palette. All views are filled once in onViewCreated from the constructor
 * arguments, and nothing updates them afterwards.
 */
package com.talnenia.connect.admin.views.main.fragment

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import com.connect.talnenia.R
import com.deishelon.roundedbottomsheet.RoundedBottomSheetDialogFragment
import com.talnenia.connect.admin.model.main.RespFetchStudentTransactionHistory
import com.talnenia.connect.utils.TextUtils
import com.talnenia.connect.utils.TimeUtility

/**
 * studentHistory may be null, as it is in a sheet that the system recreates after a rotation or a
 * restart. Each field then shows an empty string, zero or a fixed timestamp.
 */
class TransactionDetailsFragment(
    private val studentHistory: RespFetchStudentTransactionHistory.StudentHistory? = null,
    private val position: Int = 0
) : RoundedBottomSheetDialogFragment() {
    /**
     * Badge backgrounds, indexed in step with letterColors; both lists hold four entries, which
     * the position % 4 lookups rely on.
     */
    private val bgColors = listOf(
        R.drawable.admin_red_circle_bg,
        R.drawable.admin_blue_circle_bg,
        R.drawable.admin_green_circle_bg,
        R.drawable.admin_yellow_circle_bg
    )

    /**
     * Initials text colours, paired by index with bgColors so that each badge gets a matching
     * background and letter colour.
     */
    private val letterColors = listOf("#991938","#1C3385","#084307","#875100")

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_bottom_sheet_transaction, container, false)
    }

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<TextView>(R.id.tvStudentName).text = studentHistory?.userName ?: ""
        requireView().findViewById<TextView>(R.id.tvStudentInitials).text = TextUtils.getInitials(studentHistory?.userName ?: "")
        // position % 4 wraps the index onto the four-entry lists; for example, position 6 gives
        // index 2, the green background with its matching letter colour.
        requireView().findViewById<TextView>(R.id.tvStudentInitials).setTextColor(Color.parseColor(letterColors[position % 4]))
        requireView().findViewById<TextView>(R.id.tvStudentInitials).background = resources.getDrawable(bgColors[position % 4])
        // Without a history item, a fixed timestamp string is formatted instead, so the date view
        // still shows a date.
        requireView().findViewById<TextView>(R.id.tvPaymentDate).text = TimeUtility.getDate(studentHistory?.date ?: "2020-10-21T11:07:21.937Z")
        // A missing amount is formatted as 0 in the Indian currency format.
        requireView().findViewById<TextView>(R.id.tvTransactionAmount).text = TextUtils.getIndianCurrencyFormat(studentHistory?.amount ?: 0)
        requireView().findViewById<TextView>(R.id.tvProductName).text = studentHistory?.productTitle ?: ""

        requireView().findViewById<ImageButton>(R.id.ibClose).setOnClickListener {
            dismiss()
        }
    }
}
