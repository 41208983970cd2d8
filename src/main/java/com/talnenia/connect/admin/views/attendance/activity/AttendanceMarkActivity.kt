/*
 * Lets an admin record or edit one batch's attendance for a single day. Each date change, store or
 * update starts a fetch of existing records for that date. A non-empty result shows them for
 * editing, one API call per toggled record. An empty result loads the batch roster into a map of
 * absent entries, which row checks and the Select all and Reset buttons change before Mark
 * attendance sends the whole map. Rows reach the activity through the static companion interface,
 * which onDestroy replaces with a no-op only if this instance still owns it.
 */
package com.talnenia.connect.admin.views.attendance.activity

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.connect.talnenia.R
import com.google.android.material.button.MaterialButton
import com.google.android.material.datepicker.CalendarConstraints
import com.google.android.material.datepicker.MaterialDatePicker
import com.google.android.material.textfield.TextInputEditText
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.admin.model.attendance.ReqFetchBatchAttendance
import com.talnenia.connect.admin.model.attendance.ReqStoreBatchAttendance
import com.talnenia.connect.admin.model.attendance.ReqUpdateBatchAttendance
import com.talnenia.connect.admin.model.attendance.RespFetchBatchAttendance
import com.talnenia.connect.admin.model.batch.ReqStudentsInBatch
import com.talnenia.connect.admin.model.batch.RespStudentsInBatch
import com.talnenia.connect.admin.views.attendance.adapter.AttendanceStoreAdapter
import com.talnenia.connect.admin.views.attendance.adapter.AttendanceUpdateAdapter
import com.talnenia.connect.admin.views.attendance.viewmodel.AttendanceViewModel
import com.talnenia.connect.admin.views.batch.viewmodel.BatchViewModel
import com.talnenia.connect.utils.MyOnlyPastDatesValidator
import com.talnenia.connect.utils.Utils
import com.talnenia.connect.utils.getDate_yyyy_MM_dd

import org.koin.android.ext.android.inject

import java.util.Calendar
import java.util.Locale

class AttendanceMarkActivity : AppCompatActivity() {
    /**
     * Keeps the exact object this instance put into the companion, so onDestroy can tell whether a
     * newer instance has since replaced it.
     */
    private var ownAttendanceMarkInterface: AttendanceMarkInterface? = null

    private val attendanceViewModel: AttendanceViewModel by inject()
    private val utils: Utils by inject()
    private val batchViewModel: BatchViewModel by inject()

    private var batchID: String = ""
    private var batchName: String = ""
    /**
     * Epoch millis, taken when the activity is constructed and replaced by each confirmed picker
     * choice, so the picker reopens on the last chosen day.
     */
    var startDate: Long = Calendar.getInstance().timeInMillis
    /**
     * The yyyy-MM-dd form of startDate; it is the only date sent to the fetch and store calls, so
     * the two are updated together.
     */
    var attendanceDate: String = startDate.getDate_yyyy_MM_dd()
    private var studentsStoreList: ArrayList<RespStudentsInBatch.User> = arrayListOf()
    private var studentsAdapter: AttendanceStoreAdapter? = null
    private var filteredStoreList = ArrayList<RespStudentsInBatch.User>()
    /**
     * Mode flag: true while existing records are being edited, false while new attendance is being
     * marked; both search watchers check it.
     */
    private var shouldShowPastAtt: Boolean = false

    private var studentsUpdateList: ArrayList<RespFetchBatchAttendance.UserDetail> = arrayListOf()
    private var filteredUpdateList = ArrayList<RespFetchBatchAttendance.UserDetail>()
    /**
     * Guard flags, because the roster and fetch observers can fire many times and each call would
     * otherwise stack another watcher on the search box.
     */
    private var storeSearchAdded = false
    private var updateSearchAdded = false

    /**
     * onChecked serves rows of the new-attendance list and onUpdate serves rows of existing
     * records, as the implementation in setupUI shows.
     */
    interface AttendanceMarkInterface {
        fun onChecked(user: ReqStoreBatchAttendance.UserDetail, checked: Boolean)
        fun onUpdate(userId: String, name: String, status: Boolean)
    }

    companion object {
        /**
         * A single static slot, so only the most recently set up activity receives row callbacks.
         */
        lateinit var attendanceMarkInterface: AttendanceMarkInterface
    }

    /**
     * One entry per roster user, keyed by user id; Mark attendance sends exactly these values, so
     * a duplicate id in the roster leaves only one entry.
     */
    private var attStoreMap: HashMap<String, ReqStoreBatchAttendance.UserDetail> = hashMapOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_attendance_mark)

        intent.getStringExtra("batchID")?.let { batchID = it }
        intent.getStringExtra("batch_name")?.let { batchName = it }

        // Runs after the extras are read, because it shows batchName and its fetch request uses
        // batchID.
        setupUI()

        // Drives the progress bar from the view model's loader flag; the roster fetch sets the bar
        // by hand instead.
        attendanceViewModel.attendanceLoader().observe(this) {
            findViewById<ProgressBar>(R.id.pbStudents).visibility = if (it) View.VISIBLE else View.GONE
        }

        attendanceViewModel.attendanceError().observe(this) {
            utils.showError(it)
        }

        attendanceViewModel.fetchBatchAttendanceResponse().observe(this) {
            it?.let {response ->
                shouldShowPastAtt = response.isNotEmpty()
                // A non-empty fetch result means attendance already exists for this batch and
                // date, so the screen switches to editing records. Mark attendance, Select all and
                // Reset are hidden there because they only act on the new-attendance map.
                if (shouldShowPastAtt) {
                    findViewById<MaterialButton>(R.id.btnMarkAttendance).visibility = View.GONE
                    findViewById<MaterialButton>(R.id.btnSelectAll).visibility = View.GONE
                    findViewById<MaterialButton>(R.id.btnReset).visibility = View.GONE
                    // Only the first fetched record's user details are shown; if userDetails is
                    // null the list and search are left as they were.
                    response[0].userDetails?.let {userDetails ->
                        studentsUpdateList = userDetails as ArrayList<RespFetchBatchAttendance.UserDetail>
                        setupUpdateRecyclerView(studentsUpdateList)
                        setupUpdateSearch()
                    }
                } else {
                    // In marking mode the roster is fetched afresh, and callFetchStudentsAPI
                    // clears the map first, so every date starts with all students absent.
                    callFetchStudentsAPI()
                    findViewById<MaterialButton>(R.id.btnMarkAttendance).visibility = View.VISIBLE
                    findViewById<MaterialButton>(R.id.btnSelectAll).visibility = View.VISIBLE
                    findViewById<MaterialButton>(R.id.btnReset).visibility = View.VISIBLE
                }
            }
        }

        batchViewModel.studentsInBatch.observe(this) {
            // Hides the bar on every emission, including a null response.
            findViewById<ProgressBar>(R.id.pbStudents).visibility = View.GONE
            it?.let { response ->
                response.users?.let { studentsList ->
                    if (studentsList.isNotEmpty()) {
                        studentsStoreList.clear()
                        studentsList.forEach {
                            it?.let { user ->
                                studentsStoreList.add(user)
                                // Every roster user needs a non-null id here, since it is the map
                                // key; each entry starts as absent.
                                attStoreMap[user.users?._id!!] =
                                    ReqStoreBatchAttendance.UserDetail(
                                        name = user.users?.name,
                                        present = false,
                                        userId = user.users?._id
                                    )
                            }
                        }
                    }
                    // Runs even for an empty users list, which makes setupStoreRecyclerView show
                    // the no-items view.
                    setupStoreRecyclerView(studentsStoreList)
                    setupStoreSearch()
                }
            }
        }

        attendanceViewModel.storeBatchAttendanceResponse().observe(this) {
            it.message?.let {msg ->
                utils.showMessage(msg)
            }
            // Refetching after a store means the saved records come back non-empty, so the screen
            // switches to editing mode for the same date.
            callFetchBatchWiseAttendanceAPI()
        }

        attendanceViewModel.updateBatchAttendanceResponse().observe(this) {
            it.message?.let {msg ->
                utils.showMessage(msg)
            }
            // Refetches so the edit list is rebuilt with the stored statuses.
            callFetchBatchWiseAttendanceAPI()
        }
    }

    private fun setupUI() {
        val attMarkToolbar = findViewById<View>(R.id.admin_toolbar)
        attMarkToolbar.findViewById<TextView>(R.id.tvAdminToolbarHeading).text = getString(R.string.attendance)
        // The whole toolbar view acts as the back control, not only a button inside it.
        findViewById<View>(R.id.admin_toolbar).setOnClickListener { super.onBackPressed() }

        findViewById<TextView>(R.id.tvBatchName).text = batchName

        findViewById<TextInputEditText>(R.id.etAttendanceDate).setText(attendanceDate)
        findViewById<TextInputEditText>(R.id.etAttendanceDate).setOnClickListener {
            // Moves the upper bound 5.5 hours (19,800,000 ms) past the current time; it is used
            // both as the calendar end and as the validator's limit.
            val todaysDate = Calendar.getInstance().timeInMillis + (3600000 * 5.5).toLong()
            val constraintsBuilder: CalendarConstraints = CalendarConstraints.Builder()
                .setEnd(todaysDate)
                .setValidator(MyOnlyPastDatesValidator(todaysDate))
                .build()

            val builder: MaterialDatePicker.Builder<Long> = MaterialDatePicker.Builder.datePicker()
                .setSelection(startDate)
                .setCalendarConstraints(constraintsBuilder)

            val picker: MaterialDatePicker<Long> = builder.build()
            picker.show(supportFragmentManager, "DATE PICKER")

            // Each click builds a new picker; a confirmed choice updates both date fields and
            // reloads attendance for that day.
            picker.addOnPositiveButtonClickListener {
                startDate = it
                attendanceDate = it.getDate_yyyy_MM_dd()
                findViewById<TextInputEditText>(R.id.etAttendanceDate).setText(attendanceDate)
                callFetchBatchWiseAttendanceAPI()
            }
        }

        findViewById<MaterialButton>(R.id.btnSelectAll).setOnClickListener {
            findViewById<MaterialButton>(R.id.btnReset).isEnabled = true
            // The two buttons are enabled in turn, so Select all and Reset alternate.
            findViewById<MaterialButton>(R.id.btnSelectAll).isEnabled = false
            studentsAdapter?.selectAll()
            // Every map entry is rebuilt as present, including students hidden by an active search
            // filter; the adapter call only changes the rows.
            attStoreMap.keys.forEach{key ->
                attStoreMap[key] = ReqStoreBatchAttendance.UserDetail(
                    name = attStoreMap[key]?.name,
                    present = true,
                    userId = attStoreMap[key]?.userId
                )
            }
        }

        findViewById<MaterialButton>(R.id.btnReset).setOnClickListener {
            findViewById<MaterialButton>(R.id.btnReset).isEnabled = false
            findViewById<MaterialButton>(R.id.btnSelectAll).isEnabled = true
            studentsAdapter?.deselectAll()
            // Same pass as Select all but marking everyone absent, again covering the whole map
            // rather than only the visible rows.
            attStoreMap.keys.forEach{key ->
                attStoreMap[key] = ReqStoreBatchAttendance.UserDetail(
                    name = attStoreMap[key]?.name,
                    present = false,
                    userId = attStoreMap[key]?.userId
                )
            }
        }

        findViewById<TextInputEditText>(R.id.etSearchStudent).setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                // toggleSoftInput flips the keyboard, so pressing search while it is showing hides
                // it; returning true consumes the action.
                imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0)
                return@setOnEditorActionListener true
            }
            false
        }

        // The first fetch starts here, before onCreate attaches its observers.
        callFetchBatchWiseAttendanceAPI()

        findViewById<MaterialButton>(R.id.btnMarkAttendance)
            .setOnClickListener {
                callStoreAttendanceAPI()
            }

        attendanceMarkInterface = object : AttendanceMarkInterface {
            override fun onChecked(user: ReqStoreBatchAttendance.UserDetail, checked: Boolean) {
                // Changes the existing entry in place; an id not in the map is ignored because of
                // the safe call.
                attStoreMap[user.userId!!]?.present = checked
                findViewById<MaterialButton>(R.id.btnMarkAttendance).visibility = View.VISIBLE
            }

            override fun onUpdate(userId: String, name: String, status: Boolean) {
                // The first argument is sent as the single attendance id of the update, and the
                // name argument is unused.
                callUpdateAttendanceAPI(userId, status)
            }
        }
        ownAttendanceMarkInterface = attendanceMarkInterface
    }

    /**
     * Start and end are the same date, so the request covers exactly one day for this batch.
     */
    fun callFetchBatchWiseAttendanceAPI() {
        val attendance = ReqFetchBatchAttendance(
            batchId = batchID,
            startDate = attendanceDate,
            endDate = attendanceDate
        )
        attendanceViewModel.fetchBatchAttendance(attendance)
    }

    private fun callFetchStudentsAPI() {
        attStoreMap.clear()
        // Set by hand because attendanceLoader does not cover the roster fetch; the roster observer hides it.
        findViewById<ProgressBar>(R.id.pbStudents).visibility = View.VISIBLE
        val reqStudents = ReqStudentsInBatch(batchID)
        batchViewModel.fetchStudentsInBatch(reqStudents)
    }

    private fun callStoreAttendanceAPI() {
        val usersList = arrayListOf<ReqStoreBatchAttendance.UserDetail>()
        // Entries come out in HashMap iteration order, so the order of students in the request is
        // not defined.
        attStoreMap.entries.forEach {
            usersList.add(it.value)
        }
        val attendance = ReqStoreBatchAttendance(
            batchId = batchID,
            date = attendanceDate,
            orgId = Prefs.getString("my_organization", ""),
            sendSms = false,
            userDetails = usersList
        )
        attendanceViewModel.storeBatchAttendance(attendance)
    }

    private fun callUpdateAttendanceAPI(attendanceID: String, present: Boolean) {
        // One record per request: the list always holds a single id.
        val updateAtt = ReqUpdateBatchAttendance(
            attendanceId = listOf(attendanceID),
            present = present
        )
        attendanceViewModel.updateBatchAttendance(updateAtt)
    }

    private fun setupStoreSearch() {
        if (storeSearchAdded) return
        storeSearchAdded = true
        findViewById<TextInputEditText>(R.id.etSearchStudent)
            .addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
                    if (!shouldShowPastAtt) {
                        filteredStoreList.clear()
                        if (!text.isNullOrBlank()) {
                            // Case-insensitive substring match with Locale.ROOT, e.g. typing "an"
                            // keeps "Anita" and "Jordan" but not "Ravi".
                            studentsStoreList.forEach { item ->
                                if (item.users?.name!!.lowercase(Locale.ROOT)
                                        .contains("$text".lowercase(Locale.ROOT))
                                ) {
                                    filteredStoreList.add(item)
                                }
                            }
                            setupStoreRecyclerView(filteredStoreList)
                        } else {
                            // Blank text shows a copy of the full roster; each keystroke builds a
                            // new adapter.
                            filteredStoreList = ArrayList(studentsStoreList)
                            setupStoreRecyclerView(filteredStoreList)
                        }
                    }
                }

                override fun afterTextChanged(s: Editable?) {}
            })
    }

    private fun setupUpdateSearch() {
        if (updateSearchAdded) return
        updateSearchAdded = true
        findViewById<TextInputEditText>(R.id.etSearchStudent)
            .addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
                    // Active only in editing mode, so this watcher and the store watcher on the
                    // same box never both change the list.
                    if (shouldShowPastAtt) {
                        filteredUpdateList.clear()
                        if (!text.isNullOrBlank()) {
                            studentsUpdateList.forEach { item ->
                                if (item.name!!.lowercase(Locale.ROOT)
                                        .contains("$text".lowercase(Locale.ROOT))
                                ) {
                                    filteredUpdateList.add(item)
                                }
                            }
                            setupUpdateRecyclerView(filteredUpdateList)
                        } else {
                            filteredUpdateList = ArrayList(studentsUpdateList)
                            setupUpdateRecyclerView(filteredUpdateList)
                        }
                    }
                }

                override fun afterTextChanged(s: Editable?) {}
            })
    }

    private fun setupStoreRecyclerView(studentsList: List<RespStudentsInBatch.User>) {
        // An empty list hides the bulk buttons too, since Select all and Reset have nothing to act
        // on.
        if (studentsList.isEmpty()) {
            findViewById<LinearLayout>(R.id.llNoItemError).visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.rvStudentsList).visibility = View.GONE
            findViewById<MaterialButton>(R.id.btnSelectAll).visibility = View.GONE
            findViewById<MaterialButton>(R.id.btnReset).visibility = View.GONE
        } else {
            // studentsAdapter always points at the adapter on screen, which may hold a filtered
            // list, so the bulk buttons only update the visible rows.
            studentsAdapter = AttendanceStoreAdapter(studentsList, this, batchID)
            findViewById<RecyclerView>(R.id.rvStudentsList).adapter = studentsAdapter
            findViewById<RecyclerView>(R.id.rvStudentsList).layoutManager = LinearLayoutManager(this)

            findViewById<RecyclerView>(R.id.rvStudentsList).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.llNoItemError).visibility = View.GONE
            findViewById<MaterialButton>(R.id.btnSelectAll).visibility = View.VISIBLE
            findViewById<MaterialButton>(R.id.btnReset).visibility = View.VISIBLE
        }
    }

    /**
     * No adapter reference is kept and the bulk buttons are untouched, since editing mode has
     * already hidden them.
     */
    private fun setupUpdateRecyclerView(userList: List<RespFetchBatchAttendance.UserDetail>) {
        if (userList.isEmpty()) {
            findViewById<LinearLayout>(R.id.llNoItemError).visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.rvStudentsList).visibility = View.GONE
        } else {
            findViewById<RecyclerView>(R.id.rvStudentsList).layoutManager = LinearLayoutManager(this)
            val adapter = AttendanceUpdateAdapter(userList, this)
            findViewById<RecyclerView>(R.id.rvStudentsList).adapter = adapter
            findViewById<LinearLayout>(R.id.llNoItemError).visibility = View.GONE
            findViewById<RecyclerView>(R.id.rvStudentsList).visibility = View.VISIBLE
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The swap happens only if the companion still holds this instance's object, so it never
        // overwrites a newer activity's callbacks; the no-op stops later row calls from reaching
        // this destroyed activity.
        if (ownAttendanceMarkInterface != null && attendanceMarkInterface === ownAttendanceMarkInterface) {
            attendanceMarkInterface = object : AttendanceMarkInterface {
                override fun onChecked(user: ReqStoreBatchAttendance.UserDetail, checked: Boolean) {}
                override fun onUpdate(userId: String, name: String, status: Boolean) {}
            }
        }
        ownAttendanceMarkInterface = null
        // disposeElements runs on both injected view models when the activity is destroyed.
        attendanceViewModel.disposeElements()
        batchViewModel.disposeElements()
    }
}
