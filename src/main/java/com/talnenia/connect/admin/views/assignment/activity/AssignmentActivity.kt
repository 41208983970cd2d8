/*
 * Shows the homework assignments of one batch in three tabs backed by a pager. The batch comes
 * either from the launching intent or from a spinner that the batch view model fills according to
 * the stored user role. If the intent sets the batch flag and gives an ID, the spinner is hidden
 * and assignments load at once. Picking a spinner entry stores its ID in batchid and asks the
 * assignments view model for that batch, and each assignment list it emits rebuilds the pager and
 * tabs. onResume reloads whenever batchid is set, and onDestroy releases the view model's work.
 */
package com.talnenia.connect.admin.views.assignment.activity

import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import com.connect.talnenia.R
import com.google.android.material.tabs.TabLayoutMediator
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.admin.model.assignment.RespShowAssignment
import com.talnenia.connect.admin.model.attendance.BatchesItem
import com.talnenia.connect.admin.model.attendance.RespOrgBatches
import com.talnenia.connect.admin.views.assignment.adapter.AssignmentsPager
import com.talnenia.connect.admin.views.assignment.viewmodel.AssignmentsViewModel
import com.talnenia.connect.admin.views.batch.viewmodel.BatchViewModel
import com.talnenia.connect.data.route.RouteManager
import com.talnenia.connect.model.RespFacultyBatches
import kotlinx.android.synthetic.main.activity_assignment.*
import org.koin.android.ext.android.inject

class AssignmentActivity : AppCompatActivity() {

    private val routeManager: RouteManager by inject()
    private val assignmentsViewModel by inject<AssignmentsViewModel>()
    private val batchViewModel by inject<BatchViewModel>()

    var assignmentsPager: AssignmentsPager? = null
    private var tabMediator: TabLayoutMediator? = null

    /**
     * Stays blank until a batch is known, and both onResume and the launch check treat a blank
     * value as nothing to load.
     */
    var batchid = ""
    /**
     * Kept in the same order as the spinner's names, so a spinner position indexes straight into
     * this list.
     */
    var batchList: ArrayList<BatchesItem>? = ArrayList()
    var batchFlag = false
    var batchAdpater: ArrayAdapter<String>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_assignment)

        // If the extra is absent, the empty default is kept.
        batchid = intent.getStringExtra("batchID") ?: batchid
        batchFlag = intent.getBooleanExtra("batch_flag", false)


        val assignments = tvAdminToolbarHeading
        assignments.text = getString(R.string.homework)

        btAdminToolbarBack.setOnClickListener {
            super.onBackPressed()
        }
        cdCreateAssignment.setOnClickListener {
            routeManager.startRoute(this, null, CreateAssignmentActivity::class.java)
        }

        // Both conditions must hold; a set flag with a blank ID still falls through to the spinner
        // path.
        if (batchFlag && batchid.isNotBlank()) {
            spBatches.visibility = View.GONE
            assignmentsViewModel.getAllAssignments(batchid)
            pbAssignments.visibility = View.VISIBLE

        } else {
            // Batches are loaded according to the stored user role
            when (Prefs.getInt("user_role", 2)) {
                // Role 2, which is also the default when no role is stored, loads the
                // organisation's batches and role 3 loads the faculty's own; any other role loads
                // nothing and leaves the spinner empty.
                2 -> batchViewModel.fetchAllBatchesInOrg()
                3 -> batchViewModel.fetchFacultyBatches()
            }

            // Batch errors are observed with an empty body, so a failed load only leaves the
            // spinner unfilled.
            batchViewModel.batchError().observe(this, Observer<String> { })

            batchViewModel.facultyBatches.observe(this, object : Observer<List<RespFacultyBatches>> {
                override fun onChanged(facultyBatch: List<RespFacultyBatches>) {

                    // The list is rebuilt on every emission so that IDs and names stay aligned
                    // with spinner positions.
                    batchList = ArrayList()

                    for (i in facultyBatch.indices) {

                        val batchesItem = BatchesItem()
                        batchesItem.name = facultyBatch[i].name
                        batchesItem._id = facultyBatch[i].id
                        batchList!!.add(batchesItem)
                    }
                    val batchNames: MutableList<String> = mutableListOf()

                    for (i in 0 until batchList!!.size) {

                        // A missing name becomes a blank entry rather than being skipped, which
                        // keeps the positions matching batchList.
                        batchNames.add(batchList!![i].name ?: "")
                    }

                    batchAdpater =
                        ArrayAdapter(
                            this@AssignmentActivity,
                            android.R.layout.simple_spinner_item,
                            batchNames
                        )

                    batchAdpater!!.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                    spBatches.adapter = batchAdpater

                }
            })

            batchViewModel.orgBatches.observe(this, object : Observer<RespOrgBatches> {
                override fun onChanged(batches: RespOrgBatches?) {
                    batchList = ArrayList()

                    // The response's list replaces the empty list made on the line above and is
                    // used directly as batchList.
                    batchList = batches!!.batches as ArrayList<BatchesItem>
                    val batchNames: MutableList<String> = mutableListOf()

                    for (i in 0 until batchList!!.size) {

                        batchNames.add(batchList!![i].name ?: "")
                    }
                    batchAdpater =
                        ArrayAdapter(
                            this@AssignmentActivity,
                            android.R.layout.simple_spinner_item,
                            batchNames
                        )

                    batchAdpater!!.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                    spBatches.adapter = batchAdpater

                }
            })

            spBatches.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    // A spinner reports its first item as selected once an adapter is set, so
                    // filling the spinner also loads the first batch's assignments.
                    batchid = batchList?.get(position)?._id!!
                    assignmentsViewModel.getAllAssignments(batchList?.get(position)?._id!!)
                    pbAssignments.visibility = View.VISIBLE

                }

                override fun onNothingSelected(parent: AdapterView<*>?) {
                }

            }

        }

        // Registered in both the intent path and the spinner path; the progress bar is hidden once
        // the list arrives.
        assignmentsViewModel.assignmentList().observe(this, object : Observer<RespShowAssignment> {
            override fun onChanged(assignment: RespShowAssignment?) {
                setAssignmentLayouts(assignment!!)
                pbAssignments.visibility = View.GONE
            }

        })

        assignmentsViewModel.assignmentError().observe(this, object : Observer<String> {
            override fun onChanged(errorObject: String?) {
                // The progress bar is hidden on failure too, and the earlier tabs stay as they
                // were.
                pbAssignments.visibility = View.GONE
            }
        })

    }

    fun setAssignmentLayouts(respShowAssignment: RespShowAssignment) {
        assignmentsPager = AssignmentsPager(this, respShowAssignment)
        assignmentViewPager.adapter = assignmentsPager

        // The previous mediator is detached before a new one attaches, so the tab layout is not
        // bound twice to the pager.
        tabMediator?.detach()
        tabMediator = TabLayoutMediator(assignmentTab, assignmentViewPager) { tab, position ->
            when (position) {
                // Titles go by tab position 0 to 2, and any further position gets no text.
                0 -> tab.text = "Ongoing"
                1 -> tab.text = "Upcoming"
                2 -> tab.text = "Completed"
            }
        }.also { it.attach() }

    }

    override fun onResume() {
        super.onResume()
        // Reloads on every return to the screen, for example after coming back from the create
        // screen, but only once a batch ID is known.
        if (batchid.isNotBlank()) {
            assignmentsViewModel.getAllAssignments(batchid)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        assignmentsViewModel.disposeElements()
    }
}
