/*
 * Lets an admin write an announcement for one batch, with a title, a description and a start and
 * end day, and sends it through BatchViewModel. Each date field opens a MaterialDatePicker. The
 * chosen day is stored two ways: as raw millis, used to order and limit the dates, and as a
 * getUTCdate string, used in the request. makeAnnouncement checks every input, builds a
 * ReqEventCreate and passes it to the view model. On first use it also attaches observers that
 * toggle the loader, show errors and close the screen once a response arrives.
 */
package com.talnenia.connect.admin.views.batch.activity

import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import com.connect.talnenia.R
import com.google.android.material.button.MaterialButton
import com.google.android.material.datepicker.CalendarConstraints
import com.google.android.material.datepicker.MaterialDatePicker
import com.google.android.material.textfield.TextInputEditText
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.admin.model.event.ReqEventCreate
import com.talnenia.connect.admin.views.batch.viewmodel.BatchViewModel
import com.talnenia.connect.utils.MyDateValidator
import com.talnenia.connect.utils.Utils
import com.talnenia.connect.utils.getFormattedDate
import com.talnenia.connect.utils.getUTCdate
import java.util.Calendar
import org.koin.android.ext.android.inject

class BatchAnnouncementActivity : AppCompatActivity() {

    //region global variables
    private val batchViewModel: BatchViewModel by inject()
    private val utils: Utils by inject()

    /**
     * Request-ready strings from getUTCdate; they stay blank until the matching picker is
     * confirmed, and makeAnnouncement treats blank as not selected.
     */
    internal var schedStartTime: String = ""
    internal var schedEndTime: String = ""

    /**
     * Raw picker selections in millis, 0 until chosen; the start-date handler compares against
     * endDate, so the first start pick with endDate still 0 always copies the start into the end.
     */
    internal var startDate: Long = 0
    internal var endDate: Long = 0

    /**
     * Falls back to an empty string when the intent carries no "batchID" extra; the value is sent
     * as the only entry of the request's id list.
     */
    private var batchID: String = ""

    /**
     * Keeps the three observers from being registered again on each submit, which would stack
     * duplicate callbacks such as repeated toasts.
     */
    private var observersAdded: Boolean = false
    //endregion

    //region lifecycle methods
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_batch_announcement)

        batchID = intent.getStringExtra("batchID") ?: ""

        setupUI()
    }
    //endregion

    //region ui methods
    private fun setupUI() {
        findViewById<View>(R.id.admin_toolbar).findViewById<TextView>(R.id.tvAdminToolbarHeading).text =
            getString(R.string.announcement)

        // Tapping anywhere on the toolbar view acts as back.
        findViewById<View>(R.id.admin_toolbar).setOnClickListener {
            onBackPressed()
        }
        findViewById<TextInputEditText>(R.id.etAnnouncementStartDate).setOnClickListener {
            val cal = Calendar.getInstance()

            // shifted by +5:30 (19800000 ms)
            val today = cal.timeInMillis + 19800000


            // setStart only limits which month the calendar can open on, while MyDateValidator
            // decides which days can be picked.
            val constraintsBuilder = CalendarConstraints.Builder()
                .setStart(today)
                .setValidator(MyDateValidator(today))
                .build()

            val datePicker =
                MaterialDatePicker.Builder.datePicker().setTitleText(
                    getString(R.string.announcement_start_date)
                ).setSelection(today).setCalendarConstraints(constraintsBuilder).build()
            datePicker.show(supportFragmentManager, "DATE PICKER")


            // Picking a start later than the current end pushes the end to the same value and
            // updates its field, e.g. end on day 10 and start chosen on day 12 yields end on day
            // 12.
            datePicker.addOnPositiveButtonClickListener {
                startDate = it
                schedStartTime = getUTCdate(it)

                if (startDate > endDate) {
                    endDate = startDate
                    schedEndTime = getUTCdate(it)

                    findViewById<TextInputEditText>(R.id.etAnnouncementEndDate).setText(
                        getFormattedDate(endDate)
                    )

                }

                findViewById<TextInputEditText>(R.id.etAnnouncementStartDate).setText(
                    getFormattedDate(startDate)
                )

            }
        }
        // The end picker's validator bound is whichever is later of today and startDate, plus 10
        // ms; with no start chosen yet, startDate is 0 so today wins.
        findViewById<TextInputEditText>(R.id.etAnnouncementEndDate).setOnClickListener {
            val cal = Calendar.getInstance()

            // shifted by +5:30 (19800000 ms)
            val today = cal.timeInMillis + 19800000

            // end date may not precede the chosen start date
            val constraintsBuilder = CalendarConstraints.Builder()
                .setStart(today)
                .setValidator(MyDateValidator((if (startDate < today) today else startDate) + (10)))
                .build()
            val datePicker =
                MaterialDatePicker.Builder.datePicker()
                    .setTitleText(getString(R.string.announcement_end_date)).setSelection(
                        today
                    ).setCalendarConstraints(
                        constraintsBuilder
                    ).build()
            datePicker.show(supportFragmentManager, "DATE PICKER")

            // Only the end values change here; nothing rechecks the start, so ordering rests on
            // the picker's validator.
            datePicker.addOnPositiveButtonClickListener {
                endDate = it
                schedEndTime = getUTCdate(it)
                findViewById<TextInputEditText>(R.id.etAnnouncementEndDate).setText(
                    getFormattedDate(
                        endDate
                    )
                )
            }
        }
        findViewById<MaterialButton>(R.id.btnAnnounce).setOnClickListener {
            makeAnnouncement()
        }
    }

    private fun makeAnnouncement() {
        val title = findViewById<TextInputEditText>(R.id.etAnnouncementTitle).text.toString()
        val desc = findViewById<TextInputEditText>(R.id.etAnnouncementDesc).text.toString()
        // Every missing input is reported at once rather than stopping at the first, e.g. a blank
        // title and no end date give the title field an error and show "Select end date".
        if (title.isBlank() || desc.isBlank() || schedStartTime.isBlank() || schedEndTime.isBlank()) {
            if (title.isBlank()) {
                findViewById<TextInputEditText>(R.id.etAnnouncementTitle).error =
                    "Enter a title"
            }
            if (desc.isBlank()) {
                findViewById<TextInputEditText>(R.id.etAnnouncementDesc).error =
                    "Enter description"
            }
            if (schedStartTime.isBlank()) {
                utils.showError("Select start date")
            }
            if (schedEndTime.isBlank()) {
                utils.showError("Select end date")
            }
        } else {
            // The loader is shown and the button hidden straight away so the request cannot be
            // sent twice while pending; the batchLoader observer later drives both.
            findViewById<ProgressBar>(R.id.pbBatchLoader).visibility = View.VISIBLE
            findViewById<MaterialButton>(R.id.btnAnnounce).visibility = View.GONE

            // Values go in by position, so their order must match ReqEventCreate's constructor;
            // the organization comes from the "my_organization" pref, or empty if unset.
            val req = ReqEventCreate(
                listOf(batchID),
                false,
                schedStartTime,
                "#FF6B6C",
                schedEndTime,
                desc,
                null,
                "Announcements",
                true,
                title,
                Prefs.getString("my_organization", "")
            )
            batchViewModel.makeAnnouncement(req)
            // The request is sent on every valid tap, but observers are attached only on the
            // first.
            if (observersAdded) return
            observersAdded = true
            batchViewModel.announcementResponse.observe(this, Observer {
                // Any non-null response counts as success and closes the screen.
                it?.let {
                    Toast.makeText(
                        this, "Announcement created successfully", Toast.LENGTH_SHORT
                    ).show()
                    onBackPressed()
                }
            })
            batchViewModel.batchLoader().observe(this, Observer {
                findViewById<ProgressBar>(R.id.pbBatchLoader).visibility =
                    if (it) View.VISIBLE else View.GONE
                findViewById<MaterialButton>(
                    R.id.btnAnnounce
                ).visibility = if (it) View.GONE else View.VISIBLE
            })
            batchViewModel.batchError().observe(this, Observer {
                utils.showError(it)
            })
        }
    }
    //endregion

    override fun onDestroy() {
        super.onDestroy()
        // Runs after the superclass teardown on every destroy, including configuration changes.
        batchViewModel.disposeElements()
    }
}
