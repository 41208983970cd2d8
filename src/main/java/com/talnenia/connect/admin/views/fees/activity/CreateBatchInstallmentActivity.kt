/*
 * Collects an amount, a description and start and end dates, and submits them as a cash
 * installment for the batch ID passed in the intent, through the injected AdminFeesViewModel. Each
 * onResume asks the view model to check the bank account, and a failure shows a toast and a
 * payment info bottom sheet. Tapping add first requests account approval. Only when approval
 * succeeds are the fields checked and storeBatchFee called, and a successful store closes the
 * screen. Both date pickers read and write one shared Calendar.
 */
package com.talnenia.connect.admin.views.fees.activity

import android.app.DatePickerDialog
import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.connect.talnenia.R
import com.talnenia.connect.admin.utility.EventListeners
import com.talnenia.connect.admin.views.fees.fragment.PaymentInfoBottomSheet
import com.talnenia.connect.admin.views.fees.viewmodel.AdminFeesViewModel
import com.talnenia.connect.customviews.RegularTextView
import com.talnenia.connect.data.route.RouteManager
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone
import kotlinx.android.synthetic.main.activity_create_batch_installment.*
import org.koin.android.ext.android.inject

class CreateBatchInstallmentActivity : AppCompatActivity() {

    /**
     * Guards the bank account prompt. It is never reset, so the sheet appears at most once per
     * activity instance, even though the check reruns on every resume.
     */
    var isShowing = false
    private val routeManager by inject<RouteManager>()
    private val adminFeesViewModel by inject<AdminFeesViewModel>()
    /**
     * Stays empty when the intent has no "batchID" extra.
     */
    var batchId = ""

    /**
     * Shared by both pickers. Each pick overwrites it, and the display text and the UTC string are
     * both read from it right after.
     */
    private val myCalendar = Calendar.getInstance()
    /**
     * These hold the UTC strings sent to the server, while the text views hold the dd-MM-yyyy
     * display form.
     */
    var startDate = ""
    var endDate = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_create_batch_installment)

        tvAdminToolbarHeading.text = "Create Batch Installment"
        btAdminToolbarBack.setOnClickListener { super.onBackPressed() }

        val bundle = intent.getStringExtra("batchID")
        if (bundle != null) {
            batchId = bundle
        }

        adminFeesViewModel.storeBatchFeeSuccess().observe(this) {
            Toast.makeText(this, it.messages, Toast.LENGTH_SHORT).show()
            super.onBackPressed()
        }
        adminFeesViewModel.bankAccountValidityError().observe(this) {
            // Tell the user only once while the screen is open, and ask for the account's details
            if (!isShowing) {
                isShowing = true
                Toast.makeText(this, "Bank account details are not valid", Toast.LENGTH_SHORT).show()
                PaymentInfoBottomSheet(object : EventListeners { override fun click(pos: Int) {} }).show(supportFragmentManager, "payment_info")
            }
        }

        // Fields are checked in order (amount, description, dates), and the first blank one stops
        // the submit. For example, amount "500" with a description and both dates set calls
        // storeBatchFee(500, description, "cash", startDate, endDate, batchId).
        adminFeesViewModel.accountApprovalSuccess().observe(this) {
            if (etAmount.text.isNotBlank()) {
                if (etDesc.text.isNotBlank()) {
                    // This checks the visible text rather than the startDate or endDate fields.
                    // Both are filled together by the listeners, so they stay in step.
                    if (tvBatchStartDate.text.isNotBlank() && tvBatchEndDate.text.isNotBlank()) {
                        adminFeesViewModel.storeBatchFee(
                            etAmount.text.toString().toInt(),
                            etDesc.text.toString(),
                            "cash", startDate, endDate , batchId
                        )

                    } else {
                        Toast.makeText(
                            this,
                            "Enter valid collection and reminder date ",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                } else {
                    etDesc.error = "Mandatory"
                }

            } else {
                etAmount.error = "Mandatory"
            }
        }
        adminFeesViewModel.accountApprovalError().observe(this) {
            Toast.makeText(this, "Account Approval Pending !!", Toast.LENGTH_SHORT).show()
        }
        tvAdd.setOnClickListener {
            adminFeesViewModel.accountApproval()
        }


        // The calendar must be updated before formatting, because updateStartDate and convertDate
        // both read it.
        val startDateSetListener = DatePickerDialog.OnDateSetListener { view, year, monthOfYear, dayOfMonth ->
            myCalendar[Calendar.YEAR] = year
            myCalendar[Calendar.MONTH] = monthOfYear
            myCalendar[Calendar.DAY_OF_MONTH] = dayOfMonth
            updateStartDate(tvBatchStartDate)
            startDate = convertDate()
        }

        val endDateSetListener = DatePickerDialog.OnDateSetListener { view, year, monthOfYear, dayOfMonth ->
            myCalendar[Calendar.YEAR] = year
            myCalendar[Calendar.MONTH] = monthOfYear
            myCalendar[Calendar.DAY_OF_MONTH] = dayOfMonth
            updateEndDate(tvBatchEndDate)
            endDate = convertDate()
        }

        // The picker opens on the calendar's current value, which is today or the last date picked
        // by either picker.
        tvBatchStartDate.setOnClickListener {
            val year = myCalendar[Calendar.YEAR]
            val month = myCalendar[Calendar.MONTH]
            val day = myCalendar[Calendar.DAY_OF_MONTH]
            DatePickerDialog(this, startDateSetListener, year, month, day).show()
        }
        tvBatchEndDate.setOnClickListener {
            val year = myCalendar[Calendar.YEAR]
            val month = myCalendar[Calendar.MONTH]
            val day = myCalendar[Calendar.DAY_OF_MONTH]
            val datePickerDialog = DatePickerDialog(this, endDateSetListener, year, month, day)
            // The end picker cannot go past the date the calendar holds now, which is the last
            // picked date or today.
            datePickerDialog.datePicker.maxDate = myCalendar.timeInMillis
            datePickerDialog.show()
        }
    }

    /**
     * Calendar months are zero based and MM prints them one based, so day 5 with month index 2
     * shows as "05-03-" followed by the year.
     */
    private fun updateEndDate(textView: RegularTextView) {
        //Format DD-MM-YYYY
        val myFormat = "dd-MM-yyyy"
        val sdf = SimpleDateFormat(myFormat, Locale.US)
        textView.text = sdf.format(myCalendar.time)
    }

    private fun updateStartDate(textView: RegularTextView) {
        //Format DD-MM-YYYY
        val myFormat = "dd-MM-yyyy"
        val sdf = SimpleDateFormat(myFormat, Locale.US)
        textView.text = sdf.format(myCalendar.time)
    }

    /**
     * Only year, month and day are ever set, so the time of day comes from when the calendar was
     * created. Shifting to UTC can move the date, for example 02:00 local at UTC+5:30 becomes the
     * previous day.
     */
    private fun convertDate(): String {
        val dateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US)
        dateFormat.timeZone = TimeZone.getTimeZone("UTC")
        return dateFormat.format(myCalendar.time)
    }


    /**
     * Rechecks on every resume, so returning from the bottom sheet runs the check again.
     */
    override fun onResume() {
        super.onResume()
        adminFeesViewModel.bankAccountValidity()
    }

    override fun onDestroy() {
        super.onDestroy()
        adminFeesViewModel.disposeElements()
    }
}
