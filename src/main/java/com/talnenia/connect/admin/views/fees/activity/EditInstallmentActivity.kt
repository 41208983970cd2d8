/*
 * Lets an admin edit one fee installment. onCreate fills the form from the RespIndividualFees
 * passed in the intent and keeps the payment type, status and two dates in fields. On the edit tap
 * it checks the form and passes those fields to AdminFeesViewModel.updateStudentFees. Both date
 * pickers write into one shared Calendar, which is formatted twice: as local dd-MM-yyyy text for
 * display, and as a UTC timestamp string kept in startDate or endDate for sending. When
 * feesUpdateSuccessful emits, the activity shows the returned message and closes.
 */
package com.talnenia.connect.admin.views.fees.activity

import android.app.DatePickerDialog
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import com.connect.talnenia.R
import com.talnenia.connect.admin.model.fees.RespIndividualFees
import com.talnenia.connect.admin.model.fees.RespUpdateIndividualStudent
import com.talnenia.connect.admin.views.fees.viewmodel.AdminFeesViewModel
import com.talnenia.connect.customviews.RegularTextView
import com.talnenia.connect.data.route.RouteManager
import com.talnenia.connect.utils.TimeUtility
import org.koin.android.ext.android.inject
import java.text.ParsePosition
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

class EditInstallmentActivity : AppCompatActivity() {
    private val routeManager: RouteManager by inject()
    private val adminFeesViewModel:AdminFeesViewModel by inject()

    var accountTypeAdapter: ArrayAdapter<String>? = null
    /**
     * Paid or unpaid flag sent with the update; it starts from the item and is replaced from the
     * radio group on every edit tap.
     */
    var status: Boolean = false
    var item: RespIndividualFees = RespIndividualFees()
    private val myCalendar = Calendar.getInstance()

    /**
     * Timestamp strings sent to the server. Until a date is picked they are the item's saved
     * strings unchanged; after a pick, convertDate replaces them. The edit tap refuses to send
     * while either is blank.
     */
    var startDate: String = ""
    var endDate: String = ""

    var studentId = "5f5898ca33dbceff2501ba24"
    var batchId= "5f3da809123fc477396ecfee"
    /**
     * Empty until the spinner's first onItemSelected callback fills it.
     */
    var accountType : String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_installment)

        findViewById<TextView>(R.id.tvAdminToolbarHeading).text = "Edit Installment"
        findViewById<LinearLayout>(R.id.btAdminToolbarBack).setOnClickListener {
            super.onBackPressed()
        }

        var intent = intent
        var bundle = intent.extras
        // The extra must be present and be a RespIndividualFees, or the !! and the cast throw.
        // paymentDate, reminderDate and status must also be non-null below.
        item = bundle!!.getSerializable("feesdetails") as RespIndividualFees

        findViewById<EditText>(R.id.etAmount).setText(item.amount.toString())
        findViewById<EditText>(R.id.etDesc).setText(item.description)
        findViewById<RegularTextView>(R.id.tvBatchStartDate).text = TimeUtility.getLocalFromUTC(item.paymentDate!!)
        findViewById<RegularTextView>(R.id.tvBatchEndDate).text = TimeUtility.getLocalFromUTC(item.reminderDate!!)
        status = item.status!!
        startDate = item.paymentDate!!
        endDate = item.reminderDate!!
        // The shared calendar starts at the saved payment date when it can be read.
        val utcFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US)
        utcFormat.timeZone = TimeZone.getTimeZone("UTC")
        // parse with a ParsePosition returns null instead of throwing, so an unreadable date
        // leaves the calendar at the current time. It also stops after the seconds, so
        // "...T05:00:00.000Z" reads as 05:00 UTC and the trailing ".000Z" is ignored.
        utcFormat.parse(item.paymentDate!!, ParsePosition(0))?.let { myCalendar.time = it }

        val data: ArrayList<String> = arrayListOf("CASH", "UPI", "ONLINE PAYMENT","CARD")
        accountTypeAdapter= ArrayAdapter(this, android.R.layout.simple_spinner_item, data)
        accountTypeAdapter!!.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        findViewById<Spinner>(R.id.spAccountType).adapter = accountTypeAdapter
        // Matching ignores case, so "upi" selects index 1. indexOfFirst gives -1 when paymentType
        // is null or matches none of the four, and maxOf turns that into 0, which is "CASH".
        findViewById<Spinner>(R.id.spAccountType).setSelection(maxOf(0, data.indexOfFirst { it.equals(item.paymentType, true) }))

        findViewById<Spinner>(R.id.spAccountType).onItemSelectedListener =
                object : AdapterView.OnItemSelectedListener{
                    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                        // Spinner reports the preselected position after layout, so accountType
                        // is the saved type even if the user never touches it.
                        accountType = data!![position]
                        // Child 0 is the view showing the current choice in the closed spinner, so
                        // only that text is set to 12sp.
                        val v: View? = parent?.getChildAt(0)
                        (v as? TextView)?.textSize = 12f
                    }

                    override fun onNothingSelected(parent: AdapterView<*>?) {
                    }

                }

        // The preselected button mirrors the saved status, and the edit tap reads it back.
        if (item.status!!){
            findViewById<RadioButton>(R.id.rbPaid).isChecked = true
        }
        else{
            findViewById<RadioButton>(R.id.rbUnpaid).isChecked = true
        }

        // The observer is tied to this activity's lifecycle; each emitted response shows its
        // message and leaves the screen.
        adminFeesViewModel.feesUpdateSuccessful().observe(this, Observer<RespUpdateIndividualStudent> {
            Toast.makeText(this, it.message, Toast.LENGTH_SHORT).show()
            super.onBackPressed()
        })

        findViewById<TextView>(R.id.tvEdit).setOnClickListener {
            if (!findViewById<EditText>(R.id.etAmount).text.isBlank()){
            if (!findViewById<EditText>(R.id.etDesc).text.isBlank()){
            // Here startDate and endDate are the String fields, because the listener vals with the
            // same names are declared further down and are not yet in scope.
            if (startDate!!.isNotBlank() && endDate!!.isNotBlank()){

                var selectedId = findViewById<RadioGroup>(R.id.rdGrp).checkedRadioButtonId
                val status =   findViewById<RadioButton>(selectedId)
                // Status comes from the checked button's label, so any label other than exactly
                // "Paid" sends false.
                if(status.text == "Paid"){
                    this.status = true
                }
                else{
                    this.status = false
                }

                // Argument order is amount, description, accountType, start date, end date, item
                // id and status.
                adminFeesViewModel.updateStudentFees(findViewById<EditText>(R.id.etAmount).text.toString().toInt(),
                        findViewById<EditText>(R.id.etDesc).text.toString(),
                        accountType ,startDate , endDate,item.id!!,this.status)
            }
            else{
                Toast.makeText(this, "Enter valid collection and reminder date ", Toast.LENGTH_SHORT).show()
            }
            }
            else{
                findViewById<EditText>(R.id.etDesc).error = "Mandatory"
            }
}           else{
            findViewById<EditText>(R.id.etAmount).error = "Mandatory"
        }
        }

        val startDate =
            DatePickerDialog.OnDateSetListener { view, year, monthOfYear, dayOfMonth ->
                myCalendar.set(Calendar.YEAR, year)
                myCalendar.set(Calendar.MONTH, monthOfYear)
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth)
                updateStartDate(findViewById(R.id.tvBatchStartDate))
                // this. is needed because the local listener val startDate shadows the field.
                this.startDate = convertDate()
            }

        val endDate =
            DatePickerDialog.OnDateSetListener { view, year, monthOfYear, dayOfMonth ->
                myCalendar.set(Calendar.YEAR, year)
                myCalendar.set(Calendar.MONTH, monthOfYear)
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth)
                updateEndDate(findViewById(R.id.tvBatchEndDate))
                this.endDate = convertDate()
            }

        findViewById<RegularTextView>(R.id.tvBatchStartDate).setOnClickListener {
            // startDate here is the listener val declared above. The picker opens on whatever day
            // myCalendar currently holds.
            DatePickerDialog(this,
                startDate,
                myCalendar.get(Calendar.YEAR),
                myCalendar.get(Calendar.MONTH),
                myCalendar.get(Calendar.DAY_OF_MONTH)
            ).show()
        }

        findViewById<RegularTextView>(R.id.tvBatchEndDate).setOnClickListener {
            // Inside this initializer, endDate still means the listener, because a new local val
            // is not visible in its own initializer.
            val endDate =
                DatePickerDialog(this,
                    endDate,
                    myCalendar.get(Calendar.YEAR),
                    myCalendar.get(Calendar.MONTH),
                    myCalendar.get(Calendar.DAY_OF_MONTH)
                )
            // The end picker's latest allowed day is whatever the shared myCalendar holds when it
            // opens: the last date picked in either dialog, or the saved payment date before any pick.
            endDate.datePicker.maxDate = myCalendar.timeInMillis
            endDate.show()
        }
    }

    /**
     * Uses the device time zone for display only, so picking day 5 of month 3 shows "05-03-"
     * followed by the year.
     */
    private fun updateEndDate(textView: RegularTextView) {
        val format = SimpleDateFormat("dd-MM-yyyy", Locale.US)
        textView.text = format.format(myCalendar.time)
    }

    private fun updateStartDate(textView: RegularTextView) {
        val format = SimpleDateFormat("dd-MM-yyyy", Locale.US)
        textView.text = format.format(myCalendar.time)
    }


    /**
     * Both pickers share myCalendar, so the time of day sent is that of the saved payment date
     * (or the activity's creation time if it could not be read), shifted to UTC. For example,
     * 10:30 local at UTC+5:30 gives "T05:00:00.000Z".
     */
    private fun convertDate(): String {
        val simpleFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US)
        simpleFormat.timeZone = TimeZone.getTimeZone("UTC")
        // Shifting to UTC can move the day. At UTC+5:30, 02:00 local on day 11 formats as day 10
        // at "T20:30:00.000Z".
        return simpleFormat.format(myCalendar.time)
    }
}
