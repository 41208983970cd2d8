/*
 * Collects a new event's name, descriptions, type, target batches and start and end times, checks
 * them in a fixed order, and passes them to EventsViewModel.createEvents. Batches arrive through
 * BatchViewModel's orgBatches observer, which fills batches and the parallel name list batchList.
 * The multi-select dialog shows batchList and maps the chosen indexes back into selectedBatchId
 * and selectedBatchName, which showTags then displays. The date-and-time listener classes write
 * the activity's start and end fields, and the start picker reuses startCalendar so that the end
 * picker's minimum date follows the chosen start. The activity closes when the view model reports
 * a created event, and shows a toast when it reports an error.
 */
package com.talnenia.connect.admin.views.events.activity

import android.annotation.SuppressLint
import android.app.DatePickerDialog
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.abdeveloper.library.MultiSelectDialog
import com.abdeveloper.library.MultiSelectModel
import com.connect.talnenia.R
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.talnenia.connect.admin.model.attendance.BatchesItem
import com.talnenia.connect.admin.model.event.DescriptionLink
import com.talnenia.connect.admin.utility.EventListeners
import com.talnenia.connect.admin.views.batch.adapter.BatchesTagAdapter
import com.talnenia.connect.admin.views.batch.viewmodel.BatchViewModel
import com.talnenia.connect.admin.views.events.viewmodel.EventsViewModel
import com.talnenia.connect.customviews.RegularTextView

import java.util.Calendar

import org.koin.android.ext.android.inject

class CreateAdminEventActivity : AppCompatActivity() {
    /**
     * Both view models are injected lazily through Koin, so each is resolved on first use in
     * onCreate.
     */
    private val batchViewModel by inject<BatchViewModel>()
    private val eventViewModel by inject<EventsViewModel>()
    /**
     * day, mth and yr are set from startCalendar just before the start picker opens, and are used
     * only to seed that picker.
     */
    var day = 0
    var mth = 0
    var yr = 0
    /**
     * Set by enableRecurringEvent; it decides whether the create button runs
     * validateRecurringEventFields before sending.
     */
    private var isRecurringEnabled = false
    /**
     * eventFreq and eventNoOfTimes are filled only by validateRecurringEventFields, so a
     * non-recurring send passes them as they stand, empty unless an earlier validation set them.
     */
    private var eventFreq = ""
    private var eventNoOfTimes = ""
    /**
     * Holds the text of the type spinner's selected entry, sent as the event type.
     */
    var eventType = ""
    /**
     * Lowercased unit from the recurring spinner, such as "weeks"; it stays empty until that
     * spinner reports a selection.
     */
    private var eventRecurType = ""
    /**
     * Created in setupEventTypeSpinner and read only by that spinner's listener, so it is
     * initialised before any read.
     */
    private lateinit var eventTypeList :ArrayList<String>

    @SuppressLint("RestrictedApi")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_create_admin_event)

        //toolbar configuration
        this.findViewById<TextView>(R.id.tvAdminToolbarHeading).text = "Create Event"
        this.findViewById<LinearLayout>(R.id.btAdminToolbarBack).setOnClickListener {
            super.onBackPressed()
        }
        //spinner type
        setUpTypeSpinner()
        batches = arrayListOf()
        batchList = arrayListOf()
        // The fetch is started before observing; a LiveData observer still receives the latest
        // value once this activity is started, so a quick reply is not lost.
        batchViewModel.fetchAllBatchesInOrg()
        batchViewModel.orgBatches.observe(this,{
            batchList.clear()
            batches.clear()
            // The list is replaced with the server's list after clearing the old one, then
            // batchList is rebuilt in the same order. Index i in batchList names batches[i]. A
            // null batch name shows as an empty entry.
            batches = it.batches as ArrayList<BatchesItem>
            for (i in 0 until batches.size){
                batchList.add(batches[i].name ?: "")
            }
        })
        //manage event button for creating
        this.findViewById<TextView>(R.id.tvCreateEvent).setOnClickListener {
            // Both descriptions are read on every tap, even when a later check fails.
            val link= DescriptionLink()
            link.forFaculty=findViewById<EditText>(R.id.etEventDescFaculty).text.toString()
            link.forStudent=findViewById<EditText>(R.id.etEventDescStudent).text.toString()

            // Checks run in order: name, description, both times, at least one batch, then the
            // recurring fields. The first failure shows its message and nothing is sent. For
            // example, a filled name with a blank description sets an error only on the
            // description field.
            if(findViewById<EditText>(R.id.etEventName).text.isNotBlank()){
                if(findViewById<EditText>(R.id.etEventDesc).text.isNotBlank()){
                    if(start.isNotBlank() && end.isNotBlank()){
                        if(selectedBatchId.isNotEmpty()){
                            // In the recurring case the request is sent only if all three
                            // recurring fields are non-blank.
                            if(isRecurringEnabled){
                                if (validateRecurringEventFields()){
                                    eventViewModel.createEvents(start, end,selectedBatchId,eventType,
                                        findViewById<EditText>(R.id.etEventName).text.toString(),
                                        findViewById<EditText>(R.id.etEventDesc).text.toString(),link, isRecurringEnabled,
                                        eventFreq,eventRecurType,eventNoOfTimes
                                    )
                                }
                            }else{
                                eventViewModel.createEvents(start, end,selectedBatchId,eventType,
                                    findViewById<EditText>(R.id.etEventName).text.toString(),
                                    findViewById<EditText>(R.id.etEventDesc).text.toString(),link, isRecurringEnabled,
                                    eventFreq,eventRecurType,eventNoOfTimes
                                )
                            }

                        }else Toast.makeText(this@CreateAdminEventActivity,"Atleast select one batch",Toast.LENGTH_SHORT).show()
                    }else Toast.makeText(this@CreateAdminEventActivity,"Please select valid From and To date",Toast.LENGTH_SHORT).show()
                }else findViewById<EditText>(R.id.etEventDesc).error = "Event Description is Mandatory"
            }else findViewById<EditText>(R.id.etEventName).error = "Event Name is Mandatory"
        }
        findViewById<CheckBox>(R.id.cb_eventsRecurring).setOnClickListener {
            // The click listener fires after the box toggles, so isChecked is already the new
            // state.
            enableRecurringEvent(findViewById<CheckBox>(R.id.cb_eventsRecurring).isChecked)
        }

        //successful event creation observer
        eventViewModel.eventCreateSuccess().observe(this,{
            Toast.makeText(this@CreateAdminEventActivity,it.message,Toast.LENGTH_SHORT).show()
            // Finishing here closes the screen after the server's message is shown.
            this.finish()
        })

        //event create error
        eventViewModel.eventError().observe(this,{
            // Any error value shows the same fixed text and keeps the form open for another try.
            Toast.makeText(this@CreateAdminEventActivity,"Error creating event",Toast.LENGTH_SHORT).show()
        })

        //when batch selection box is clicked
        findViewById<ConstraintLayout>(R.id.clSelectEventBatch).setOnClickListener {
            showMultiSelectDialog()
        }

        //start date and time
        findViewById<RegularTextView>(R.id.tvEventStart).setOnClickListener {
            showDateTimeDialog_one(findViewById(R.id.tvEventStart))
        }

        //end time and date
        findViewById<RegularTextView>(R.id.tvEventEnd).setOnClickListener {
            showDateTimeDialog_Two(findViewById(R.id.tvEventEnd))
        }
    }

    /**
     * For a list of "A" and "B" this builds models (0, "A") and (1, "B").
     */
    private fun getMultiSelectModelList(list: ArrayList<String>): ArrayList<MultiSelectModel>{
        val listItems = arrayListOf<MultiSelectModel>()
        for (i in list.indices){
            // Each model's id is its index in batchList, which matches the index in batches.
            listItems.add(i, MultiSelectModel(i, list[i]))
        }
        return listItems
    }


    /**
     * batches and batchList always share length and order after the observer runs, because
     * batchList is rebuilt from batches.
     */
    var batches = ArrayList<BatchesItem>()
    var batchList = ArrayList<String>()
    private val TAG = "HomeWorkCreate"
    /**
     * The dialog is built again on each tap from the current batchList, so it is empty if the
     * batches have not loaded yet.
     */
    private fun showMultiSelectDialog(){
        // creating the object of Multi Select Dialog
         val multiSelectDialog =  MultiSelectDialog()
             .title("Select Batches") //setting title for dialog
             .titleSize(20F)
             .positiveText("Done")
             .negativeText("Cancel")
             .setMinSelectionLimit(1)
             .multiSelectList(getMultiSelectModelList(batchList))
             // the multi select model list with ids and name
             .onSubmit(object : MultiSelectDialog.SubmitCallbackListener {
                 override fun onSelected(selectedIds: ArrayList<Int>?, selectedNames: ArrayList<String>?, dataString: String?) {
                     // A submit replaces the whole earlier selection rather than adding to it.
                     if (selectedIds != null) {
                         selectedBatchId.clear()
                         selectedBatchName.clear()
                         // Batches are matched by the selected ids. Ids and names are added in the
                         // same order, keeping their positions aligned.
                         for (i in batches.indices)if(selectedIds.contains(i)){
                             // The non-null assertion throws if a selected batch has a null _id.
                             selectedBatchId.add(batches[i]._id!!)
                             selectedBatchName.add(batches[i].name ?: "")
                         }
                         showTags(selectedBatchName,selectedBatchId)
                    }
                 }

                 override fun onCancel() {
                     // Cancelling keeps any earlier selection and warns only when nothing is
                     // selected.
                     if (selectedBatchId.isEmpty()) {
                         Toast.makeText(this@CreateAdminEventActivity, "Select one or more Batches", Toast.LENGTH_SHORT).show() }
                 }
             })
         multiSelectDialog.show(supportFragmentManager,TAG)
    }

    /**
     * An empty list shows the hint and hides the tags. Otherwise a new start-aligned row
     * FlexboxLayoutManager and a new adapter are set on every call.
     */
    private fun showTags(nameList:List<String>, ids:List<String>){
        if (nameList.isEmpty()){
            findViewById<TextView>(R.id.tvHintSelectBatch).visibility =View.VISIBLE
            findViewById<RecyclerView>(R.id.rvBatchTags).visibility = View.GONE
        }else{
            findViewById<TextView>(R.id.tvHintSelectBatch).visibility =View.GONE
            findViewById<RecyclerView>(R.id.rvBatchTags).visibility = View.VISIBLE
            val manager = FlexboxLayoutManager(this, FlexDirection.ROW)
            manager.justifyContent = JustifyContent.FLEX_START
            findViewById<RecyclerView>(R.id.rvBatchTags).layoutManager = manager
            findViewById<RecyclerView>(R.id.rvBatchTags).adapter = BatchesTagAdapter(nameList as ArrayList<String>,this,mListener = object :
                EventListeners {
                override fun click(pos: Int) {
                    // Tapping a tag drops the id at that tag's position from selectedBatchId,
                    // which the create button then sends.
                    selectedBatchId.removeAt(pos)
                }
            })
        }
    }

    /**
     * Index i in both lists refers to the same batch, as filled by onSelected.
     */
    var selectedBatchId = ArrayList<String>()
    var selectedBatchName = ArrayList<String>()
    var eventAdapter: ArrayAdapter<String>? = null
    /**
     * Offers two types, and eventType takes the selected entry's text exactly as listed.
     */
    fun setUpTypeSpinner() {
        val eventList : ArrayList<String> = ArrayList()
        eventList.add("Announcement")
        eventList.add("Event")
        eventAdapter = ArrayAdapter(
            this,
            android.R.layout.simple_spinner_item,
            eventList
        )
        eventAdapter!!.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        findViewById<Spinner>(R.id.spType).adapter = eventAdapter
        findViewById<Spinner>(R.id.spType).onItemSelectedListener = object :
            AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent:AdapterView<*>?, view: View?, position: Int, id: Long) {
                (view as? TextView)?.setTextColor(Color.parseColor("#9F9F9F"))
                (view as? TextView)?.setTextSize( 12f)
                eventType = eventList[position]
            }

            override fun onNothingSelected(p0: AdapterView<*>?) {
            }
        }
    }

    /**
     * Both stay empty until a time is picked in their dialogs, and the create button needs both
     * non-blank. They hold UTC text, so on a device at UTC+5:30 a picked time of 14:00 is sent as
     * 08:30.
     */
    var start = ""
    var end = ""

    private fun showDateTimeDialog_one(date_time_in: RegularTextView) {
        // The picked start is written into startCalendar, which bounds the end picker.
        val calendar = startCalendar
        val dateSetListener =
            ShowDateTimeDialogOneDateSetListener(this, calendar, date_time_in)
        // Reading from startCalendar makes a reopened start picker show the last chosen start
        // date.
        yr = calendar.get(Calendar.YEAR)
        mth = calendar.get(Calendar.MONTH)
        day = calendar.get(Calendar.DAY_OF_MONTH)
        val datePickerDialog = DatePickerDialog(
            this,
            dateSetListener,
            yr,
            mth,
            day,
        )
        datePickerDialog.show()
    }

    /**
     * Created with the activity and changed by the start listener, so until a start is picked it
     * holds the creation time.
     */
    private val startCalendar = Calendar.getInstance()

    private fun showDateTimeDialog_Two(date_time_in: RegularTextView) {
        // A fresh calendar makes the end picker open on the current date each time, and its
        // seconds come from this moment.
        val calendar = Calendar.getInstance()
        val dateSetListener =
            ShowDateTimeDialogTwoDateSetListener(this, calendar, date_time_in)
        val year = calendar[Calendar.YEAR]
        val datePickerDialog = DatePickerDialog(
            this,
            dateSetListener,
            year,
            calendar[Calendar.MONTH],
            calendar[Calendar.DAY_OF_MONTH]
        )
        val datePicker = datePickerDialog.datePicker
        // startCalendar holds the chosen start, or the time this activity was created until a
        // start is picked, so the end date cannot fall before the start's day.
        datePicker.minDate = startCalendar.timeInMillis
        datePickerDialog.show()
    }

    var b_id = ""
    var q_id = ""

    @SuppressLint("SetTextI18n")
    fun enableRecurringEvent(isRecurring:Boolean){
        if (isRecurring) {
            findViewById<LinearLayout>(R.id.ll_recurringEventForm).visibility= View.VISIBLE
            setupEventTypeSpinner()
            isRecurringEnabled=true
        } else {
            findViewById<LinearLayout>(R.id.ll_recurringEventForm).visibility= View.GONE
            isRecurringEnabled=false
        }
    }

    /**
     * Copies the count and frequency fields into the activity's fields, then checks all three
     * values so that every blank one shows its own toast. Only blankness is checked, so any
     * non-blank text passes.
     */
    fun validateRecurringEventFields(): Boolean {
        var allFiledsValid = true
        eventNoOfTimes=findViewById<EditText>(R.id.etAdminEventNoTimes).text.toString()
        eventFreq=findViewById<EditText>(R.id.etAdminFreq).text.toString()
        if (eventNoOfTimes.isBlank()) {
            allFiledsValid = false
            showToast("invalid value for No of times!")
        }
        if (eventFreq.isBlank()) {
            allFiledsValid = false
            showToast("invalid value for frequency!")
        }
        if (eventRecurType.isBlank()) {
            allFiledsValid = false
            showToast("invalid value for type!")
        }
        return allFiledsValid
    }

    fun setupEventTypeSpinner(){
        eventTypeList= arrayListOf()
        eventTypeList.add("Months")
        eventTypeList.add("Quarters")
        eventTypeList.add("Weeks")
        eventTypeList.add("Days")
        val adapter = ArrayAdapter(this, android.R.layout.simple_spinner_item, eventTypeList)
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        findViewById<Spinner>(R.id.spinnerAdminEventType).adapter = adapter
        findViewById<Spinner>(R.id.spinnerAdminEventType).onItemSelectedListener = object :
            AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent:AdapterView<*>?, view: View?, position: Int, id: Long) {
                // The entry is lowercased before sending, so "Quarters" becomes "quarters".
                eventRecurType = eventTypeList[position].lowercase()
            }
            override fun onNothingSelected(p0: AdapterView<*>?) {}
        }
    }
    fun showToast(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }
    override fun onDestroy() {
        super.onDestroy()
        // The events view model's disposeElements is called when the activity is destroyed.
        eventViewModel.disposeElements()
    }
}
