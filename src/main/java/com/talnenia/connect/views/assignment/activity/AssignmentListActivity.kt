/*
 * Shows the signed-in user's assignments for one batch, split into ongoing, upcoming and completed
 * tabs. Batches load first; the first usable batch becomes the current one, its name is saved to
 * preferences, and its assignments are then fetched into the view pager. Picking another batch in
 * the dialog arrives as a CourseBatchEvent on the main thread and reloads assignments for that id.
 * Events are received only between onStart and onStop, and assignments reload on each resume once
 * a batch is known.
 */
package com.talnenia.connect.views.assignment.activity

import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.viewpager2.widget.ViewPager2
import com.connect.talnenia.R
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.admin.model.assignment.ReqFetchStudentAssignment
import com.talnenia.connect.admin.model.assignment.RespFetchStudentAssignment
import com.talnenia.connect.customviews.CircularTextView
import com.talnenia.connect.customviews.CourseBatchCustomDialog
import com.talnenia.connect.data.model.user.Batche
import com.talnenia.connect.model.batch.ReqUserBatches
import com.talnenia.connect.utils.Utils
import com.talnenia.connect.utils.events.CourseBatchEvent
import com.talnenia.connect.views.assignment.adapter.AssignmentViewPagerAdapter
import com.talnenia.connect.views.assignment.viewmodel.StudentAssignmentViewModel
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.koin.android.ext.android.inject

class AssignmentListActivity : AppCompatActivity() {

    private val studentAssignmentViewModel: StudentAssignmentViewModel by inject()
    private val utils: Utils by inject()
    /**
     * Kept so the previous mediator can be detached before a new one is built for a fresh set of
     * pages.
     */
    private var tabMediator: TabLayoutMediator? = null

    private val tabTitles = listOf("On Going", "Upcoming", "Completed")
    /**
     * Stays blank until batches load, which stops onResume from fetching assignments before any
     * batch is known.
     */
    private var batchID: String = ""
    /**
     * Replaced only when the batch response yields at least one usable batch, so a response with
     * none leaves the old list in place.
     */
    private var batchList = arrayListOf<Batche>()

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_assignment_list)

        setupUI()
    }

    private fun setupUI() {
        findViewById<View>(R.id.new_toolbar).findViewById<TextView>(R.id.tvToolbarHeading).text =
            this.getString(R.string.homework)
        // The whole toolbar view takes the click, not only a back icon.
        findViewById<View>(R.id.new_toolbar).setOnClickListener {
            super.onBackPressed()
        }

        /*************
         * Call batches api
         */
        callFetchBatchesAPI()
        /*
         * OPEN DIALOG FOR SELECTION OF BATCHES
         */
        findViewById<CircularTextView>(R.id.select_batch).setOnClickListener {
            // The list is empty until the batch response arrives, or when it held no usable batch.
            if (batchList.isNotEmpty()) {
                val customDialog = CourseBatchCustomDialog()
                customDialog.showDialog(this@AssignmentListActivity, batchList)
            } else {
                utils.showError("No other batches available")
            }
        }
    }


    private fun setupViewPager(
        ongoing: List<RespFetchStudentAssignment.Ongoing>?,
        upcoming: List<RespFetchStudentAssignment.Upcoming>?,
        completed: List<RespFetchStudentAssignment.Completed>?
    ) {

        // A new adapter is built on every response, and each of the three lists must be non-null
        // here.
        findViewById<ViewPager2>(R.id.viewPagerAssignment).adapter =
            AssignmentViewPagerAdapter(this, ongoing!!, upcoming!!, completed!!)

        // Detaching first means only one mediator at a time drives the tabs from the pager.
        tabMediator?.detach()
        tabMediator = TabLayoutMediator(
            findViewById<TabLayout>(R.id.tabLayoutAssignment),
            findViewById<ViewPager2>(R.id.viewPagerAssignment)
        ) { tab, position ->
            tab.text = tabTitles[position]
        }.also { it.attach() }
    }

    private fun callFetchAssignmentsAPI(objBatchId: String) {
        val objReq =
            ReqFetchStudentAssignment(objBatchId, Prefs.getString("my_organization", ""))

        studentAssignmentViewModel.fetchAllStudentAssignments(objReq)

        // This method runs on every resume and batch change, so old observers are cleared first to
        // keep updates from being handled more than once.
        studentAssignmentViewModel.fetchStudentAssignmentResponse().removeObservers(this)
        studentAssignmentViewModel.fetchStudentAssignmentResponse().observe(this, Observer {
            if (it != null) {
                /*********
                 * Set up Tab Layout
                 * **/
                setupViewPager(it.ongoing, it.upcoming, it.completed)
            }
        })

        // This also removes the "Weak internet" error observer added in callFetchBatchesAPI,
        // because both are tied to this activity as lifecycle owner.
        studentAssignmentViewModel.assignmentError().removeObservers(this)
        studentAssignmentViewModel.assignmentError().observe(this, Observer {
            utils.showError("Some error occurred")
        })
    }

    private fun callFetchBatchesAPI() {

        val objReq = ReqUserBatches(
            Prefs.getString("user_id", ""),
            Prefs.getString("my_organization", "")
        )

        studentAssignmentViewModel.fetchBatchesInOrganisation(objReq)

        studentAssignmentViewModel.batchesInOrganisationResponse()
            .observe(this, Observer {

                if (it != null) {

                    val model = arrayListOf<Batche>()

                    // For example, if three entries arrive and the second has no batch id, model
                    // ends with two batches and the first of those is selected.
                    for (i in it.indices) {

                        val batche = Batche()

                        // A batch with no id or name is skipped.
                        batche.id = it[i].batches?._id ?: continue
                        batche.name = it[i].batches?.name ?: continue

                        model.add(batche)
                    }

                    // Assignments are fetched only when at least one batch passed the checks
                    // above.
                    if (model.isEmpty()) {
                        utils.showMessage("No Batch Found")
                    } else {
                        batchList = model
                        batchID = batchList[0].id
                        // Only the name goes to preferences, while the id is kept in batchID for
                        // later fetches.
                        Prefs.putString("course_batch_name", batchList[0].name)

                        callFetchAssignmentsAPI(batchID)
                    }
                }
            })

        /***********
         * Observe progress bar...
         */
        studentAssignmentViewModel.assignmentLoader().observe(this, Observer {
            // The same loader drives the progress bar for both batch and assignment requests.
            findViewById<ProgressBar>(R.id.pbAssignment).visibility =
                if (it) View.VISIBLE else View.GONE
        })

        // Errors shown from here read "Weak internet" only until callFetchAssignmentsAPI first
        // clears this observer.
        studentAssignmentViewModel.assignmentError().observe(this, Observer {
            utils.showError("Weak internet")
        })
    }

    /*****
     * OBSERVE THE BATCH ID FROM DIALOG BOX...
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: CourseBatchEvent) {

        // Storing the id means later resumes reload the batch picked in the dialog rather than the
        // first one.
        batchID = event.id

        callFetchAssignmentsAPI(batchID)
    }

    override fun onStart() {
        super.onStart()
        // Paired with the unregister in onStop, so dialog events are delivered only while the
        // activity is started.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    override fun onResume() {
        super.onResume()
        // On first launch this is skipped, because batchID is still blank and the batch observer
        // starts the first fetch.
        if (batchID.isNotBlank()) {
            callFetchAssignmentsAPI(batchID)
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        // Called when the activity is destroyed, once its observers are no longer needed.
        studentAssignmentViewModel.disposeElements()
    }
}
