/*
 * Shows a searchable list of batches for attendance, loaded through one of two view models chosen
 * by the stored user role. Role 2 asks the attendance view model for every batch in the stored
 * organisation; role 3 asks the batch view model for the faculty's batches, which are converted
 * into Batche entries. Both responses fill the shared batchesList, which the search box filters
 * into filteredList. Every display goes through setupRecyclerView, which switches between the list
 * and the empty-state view. setupUI starts the request before onCreate registers the observers,
 * and onDestroy disposes both view models.
 */
package com.talnenia.connect.admin.views.attendance.activity

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.connect.talnenia.R
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.admin.model.batch.ReqBatchesInOrganisation
import com.talnenia.connect.admin.model.batch.RespBatchesInOrganisation.Batche
import com.talnenia.connect.admin.views.attendance.adapter.AttendanceBatchAdapter
import com.talnenia.connect.admin.views.attendance.viewmodel.AttendanceViewModel
import com.talnenia.connect.admin.views.batch.viewmodel.BatchViewModel
import com.talnenia.connect.utils.Utils
import java.util.Locale
import kotlinx.android.synthetic.main.activity_admin_attendance.*
import org.koin.android.ext.android.inject

class AdminAttendanceActivity : AppCompatActivity() {
    private val attendanceViewModel: AttendanceViewModel by inject()
    private val batchViewModel: BatchViewModel by inject()
    private val utils: Utils by inject()
    /**
     * Holds every loaded batch, unfiltered; the search filter always reads from here.
     */
    private val batchesList = arrayListOf<Batche>()
    /**
     * Replaced with a new list on each text change, except when the search text is empty, where it
     * points at batchesList itself.
     */
    private var filteredList = arrayListOf<Batche>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_admin_attendance)
        setupUI()

        //    Attendance view model APIs calling
        attendanceViewModel.attendanceLoader().observe(this, {
            // Both view models' loaders drive this same progress bar, so whichever reports last
            // decides its visibility.
            pbBatches.visibility = if (it) VISIBLE else GONE
        })
        attendanceViewModel.attendanceError().observe(this, {
            utils.showError("Some error occurred")
        })
        attendanceViewModel.batchesInOrganisationResponse().observe(this, { res ->
            val batches = res.batches
            // A null or empty response leaves the screen unchanged, so the empty-state view is not
            // shown here. Batches are appended without clearing, and any with a non-blank
            // deletedAt are skipped; for example, three batches with one deleted give two rows.
            if (batches.isNullOrEmpty().not()) {
                for (batch in batches!!) {
                    if (batch.deletedAt.isNullOrBlank()) {
                        batchesList.add(batch)
                    }
                }
                setupRecyclerView(batchesList)
            }
        })

        //    Batch view model APIs calling
        batchViewModel.batchLoader().observe(this, {
            pbBatches.visibility = if (it) VISIBLE else GONE
        })
        batchViewModel.batchError().observe(this, {
            utils.showError("Some error occurred")
        })
        batchViewModel.facultyBatches.observe(this, { res ->
            if (res.isNullOrEmpty().not()) {
                // Cleared first, so the faculty response replaces whatever was loaded. Only id,
                // name and the member count are carried over, and the count is 0 when users is
                // null.
                batchesList.clear()
                for (batch in res) {   // Converting faculty batches to Batche entries
                    val newBatche = Batche(
                        batch.id,
                        null,
                        null,
                        null,
                        null,
                        null,
                        batch.name,
                        batch.users?.size ?: 0
                    )
                    batchesList.add(newBatche)
                }
                setupRecyclerView(batchesList)
            }
        })

    }

    private fun setupUI() {
        // setup toolbar
        val titleTV =
            admin_toolbar.findViewById<TextView>(R.id.tvAdminToolbarHeading)
        titleTV.text = getString(R.string.attendance)

        admin_toolbar.setOnClickListener {
            onBackPressed()
        }

        // The role defaults to 2 when none is stored. Any other value starts no fetch, but search
        // is still set up and filters an empty list.
        when (Prefs.getInt("user_role", 2)) {
            2 -> callFetchBatchesAPI()
            3 -> callFetchFacultyBatchesAPI()
        }
        setupSearch()
    }

    private fun callFetchBatchesAPI() {
        pbBatches.visibility = VISIBLE

        // The organisation id comes from preferences and is an empty string when none is stored.
        val reqBatches =
            ReqBatchesInOrganisation(
                Prefs.getString(
                    "my_organization",
                    ""
                )
            )
        attendanceViewModel.fetchAllBatchesInOrganisation(reqBatches)
    }

    // For faculty users
    private fun callFetchFacultyBatchesAPI() {
        pbBatches.visibility = VISIBLE

        batchViewModel.fetchFacultyBatches()
    }


    private fun setupSearch() {
        // The search key only toggles the soft keyboard and consumes the event; filtering itself
        // happens as the text changes, and other actions return false so they get default
        // handling.
        etSearchBatch.setOnEditorActionListener(TextView.OnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                val imm =
                    getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0)
                return@OnEditorActionListener true
            }
            false
        })

        etSearchBatch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                filteredList = arrayListOf()
                if (s != "") {
                    for (item in batchesList) {
                        // Matching is a case-insensitive substring test using Locale.ROOT, so
                        // "MATH" matches "Advanced maths". A batch with a null name is matched as
                        // an empty name.
                        val lowerCaseTrainerName: String =
                            item.name.orEmpty().lowercase(Locale.ROOT)
                        val lowerCaseCohortName: String = s.toString().lowercase(Locale.ROOT)

                        if (lowerCaseTrainerName.contains(lowerCaseCohortName)) {
                            filteredList.add(item)
                        }
                    }
                    setupRecyclerView(filteredList)
                } else {
                    // Clearing the search restores the full list without copying it.
                    filteredList = batchesList
                    setupRecyclerView(filteredList)
                }
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })
    }


    /**
     * A new adapter and layout manager are built on every call, so each keystroke rebuilds the
     * list from the given items.
     */
    private fun setupRecyclerView(batchList: List<Batche>) {
        if (batchList.isEmpty()) {
            llNoItemError.visibility = VISIBLE
            rvBatches.visibility = GONE
        } else {
            rvBatches.adapter = AttendanceBatchAdapter(batchList, this)
            rvBatches.layoutManager = LinearLayoutManager(this)
            rvBatches.visibility = VISIBLE
            llNoItemError.visibility = GONE
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Both view models are disposed because this screen may have used either one, depending on
        // the role.
        attendanceViewModel.disposeElements()
        batchViewModel.disposeElements()
    }

}
