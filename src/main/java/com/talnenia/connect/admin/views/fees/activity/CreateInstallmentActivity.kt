/*
 * Lets an admin create one fee installment for a single student in a batch, made of an amount, a
 * description and two dates picked in dialogs. The batch and student ids come from the launching
 * intent and are passed on unchanged when the user opens CreateBatchInstallmentActivity instead.
 * The add button checks the fields and hands them to AdminFeesViewModel.storeStudentFees, with the
 * payment mode fixed as "Cash". The screen closes only when the view model's success LiveData
 * emits, after showing its message. Both date listeners write into one shared Calendar, then
 * format it twice: as dd-MM-yyyy for the labels and as a UTC timestamp string for the request.
 */
package com.talnenia.connect.admin.views.fees.activity

import android.app.DatePickerDialog
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import com.connect.talnenia.R
import com.talnenia.connect.admin.model.fees.RespStoreStudentInstallment
import com.talnenia.connect.admin.views.fees.viewmodel.AdminFeesViewModel
import com.talnenia.connect.customviews.RegularTextView
import com.talnenia.connect.data.route.RouteManager
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone
import kotlinx.android.synthetic.main.activity_create_installment.*
import org.koin.android.ext.android.inject

class CreateInstallmentActivity : AppCompatActivity() {
    private val routeManager: RouteManager by inject()
    private val adminFeesViewModel: AdminFeesViewModel by inject()
    /**
     * Both pickers share this one Calendar, so each picker opens on the last date chosen in either
     * one, and until a start date is picked the end picker's maxDate comes from it. Its time of day
     * is the moment the activity was created, and that time carries into the sent timestamps.
     */
    private val myCalendar: Calendar = Calendar.getInstance()
    /**
     * Start date in epoch millis, kept apart from myCalendar because picking an end date later
     * overwrites the shared Calendar. It stays null until a start date is picked.
     */
    private var startDateMillis: Long? = null
    /**
     * startDate and endDate stay empty until their pickers set them, and the add button will not
     * send while either one is blank.
     */
    var startDate: String = ""
    var endDate: String = ""
    var studentId: String = ""
    var batchId: String = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_create_installment)
        tvAdminToolbarHeading.text = "Create Installment"
        btAdminToolbarBack.setOnClickListener {
            super.onBackPressed()
        }
        // A missing extra leaves the id as an empty string, which is still forwarded and sent as
        // it is.
        intent.getStringExtra("batchID")?.let {
            batchId = it
        }

        intent.getStringExtra("student_id")?.let {
            studentId = it
        }

        // Registered once in onCreate, so every successful store shows the server message and then
        // returns to the previous screen.
        adminFeesViewModel.storeStudentFeesSuccess()
            .observe(this, Observer<RespStoreStudentInstallment> {
                Toast.makeText(this@CreateInstallmentActivity, it.message, Toast.LENGTH_SHORT).show()
                super.onBackPressed()

            })
        tvCreateBatchInstallment.setOnClickListener {
            val intent = Intent(this, CreateBatchInstallmentActivity::class.java)
            intent.putExtra("student_id", studentId)
            intent.putExtra("batchID", batchId)
            startActivity(intent)
        }

        tvAdd.setOnClickListener {
            if (etAdmount.text.isBlank()) {
                etAdmount.error="Mandatory"
                return@setOnClickListener
            }

            if (etDesc.text.isBlank()) {
                etDesc.error="Mandatory"
                return@setOnClickListener
            }

            // Both strings share one fixed-width UTC format, so comparing them as strings gives
            // the same order as comparing the times. The check therefore rejects an end date later
            // than the start date.
            if (startDate.isBlank() || endDate.isBlank() || endDate > startDate) {
                Toast.makeText(this, "Enter valid collection and reminder date ", Toast.LENGTH_SHORT)
                    .show()
                return@setOnClickListener
            }

            adminFeesViewModel.storeStudentFees(
                etAdmount.text.toString().toInt(),
                etDesc.text.toString(),
                "Cash",
                startDate,
                endDate,
                batchId,
                studentId
            )
        }
        val startDateListener =
            DatePickerDialog.OnDateSetListener { _, year, monthOfYear, dayOfMonth ->
                myCalendar.set(Calendar.YEAR, year)
                myCalendar.set(Calendar.MONTH, monthOfYear)
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth)
                updateStartDate(tvStartDate)
                // Read after the three set calls, so the saved millis hold the picked day together
                // with the Calendar's current time of day.
                startDateMillis = myCalendar.timeInMillis
                startDate = this@CreateInstallmentActivity.convertDate()
            }


        val endDateListener =
            DatePickerDialog.OnDateSetListener { _, year, monthOfYear, dayOfMonth ->
                myCalendar.set(Calendar.YEAR, year)
                myCalendar.set(Calendar.MONTH, monthOfYear)
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth)
                updateEndDate(tvEndDate)
                endDate = this@CreateInstallmentActivity.convertDate()
            }
        tvStartDate.setOnClickListener {
            DatePickerDialog(
                this@CreateInstallmentActivity, startDateListener,
                myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                myCalendar.get(Calendar.DAY_OF_MONTH)
            )
                .show()

        }


        tvEndDate.setOnClickListener {
            val datePickerDialog = DatePickerDialog(
                this@CreateInstallmentActivity, endDateListener,
                myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                myCalendar.get(Calendar.DAY_OF_MONTH)
            )
            // the end date cannot be later than the selected start date
            datePickerDialog.datePicker.maxDate=startDateMillis ?: myCalendar.timeInMillis
            datePickerDialog.show()
        }
    }


    /**
     * Gives the same output as updateStartDate. The label uses the device time zone while
     * convertDate uses UTC, so near midnight the shown day and the sent day can differ.
     */
    private fun updateEndDate(textView: RegularTextView) {
        val myFormat = "dd-MM-yyyy"
        val sdf = SimpleDateFormat(myFormat, Locale.US)
        textView.text = sdf.format(myCalendar.time)
    }

    private fun updateStartDate(textView: RegularTextView) {
        val myFormat = "dd-MM-yyyy"
        val sdf = SimpleDateFormat(myFormat, Locale.US)
        textView.text = sdf.format(myCalendar.time)
    }

    // Formats the selected date as an ISO-8601 timestamp in UTC
    private fun convertDate(): String {
        // The escaped quotes make T and Z literal characters. The Z is accurate only because the
        // zone is set to UTC on the next line.
        val sdf = SimpleDateFormat("yyyy-MM-dd\'T\'HH:mm:ss.SSS\'Z\'", Locale.US)
        sdf.timeZone = TimeZone.getTimeZone("UTC")
        return sdf.format(myCalendar.time)
    }
}
