/*
 * Shows a batch's join requests in a two-tab pager titled Pending and Rejected, and sends approve,
 * reject and restore actions for them. onResume asks the view model for the batch's students, and
 * the observer rebuilds the pager from the non-null users. Actions arrive through the callback
 * object stored in the companion, and each one sends the user IDs with the saved organization. A
 * successful response shows its message and fetches the list again. onDestroy swaps the companion
 * callback for a no-op and then calls the view model's disposeElements.
 */
package com.talnenia.connect.admin.views.batch.activity

import android.os.Bundle
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager2.widget.ViewPager2
import com.connect.talnenia.R
import com.google.android.material.tabs.TabLayoutMediator
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.admin.model.batch.ReqApprovePendingStudents
import com.talnenia.connect.admin.model.batch.ReqStudentsInBatch
import com.talnenia.connect.admin.model.batch.RespStudentsInBatch
import com.talnenia.connect.admin.views.batch.adapter.PendingViewPagerAdapter
import com.talnenia.connect.admin.views.batch.viewmodel.BatchViewModel
import com.talnenia.connect.utils.Utils
import org.koin.android.ext.android.inject

class PendingStudentsActivity : AppCompatActivity() {
    /**
     * Holds the callback this instance installed, so onDestroy can tell whether the companion
     * still points at it.
     */
    private var ownPendingStudentsInterface: PendingStudentsInterface? = null
    private val batchViewModel: BatchViewModel by inject()
    private val utils: Utils by inject()
    /**
     * Kept so the previous mediator can be detached before a new one is built.
     */
    private var tabMediator: TabLayoutMediator? = null
    /**
     * Reused across fetches: it is cleared and refilled on each non-null users list.
     */
    private var studentsList = ArrayList<RespStudentsInBatch.User>()
    /**
     * Stays empty when the launching intent carries no batchID extra.
     */
    private var batchID = ""
    private val tabTitles = listOf("Pending", "Rejected")

    companion object {
        // Static entry point for the actions, not tied to one activity instance; it is lateinit,
        // so reading it before setupUI has run throws.
        lateinit var pendingStudentsInterface: PendingStudentsInterface
    }

    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pending_students)

        intent.getStringExtra("batchID")?.let { batchID = it }

        setupUI()
    }

    private fun setupUI() {

        findViewById<View>(R.id.admin_toolbar).setOnClickListener { onBackPressed() }
        findViewById<View>(R.id.admin_toolbar).findViewById<TextView>(R.id.tvAdminToolbarHeading).text =
            getString(R.string.pending_requests)

        // Single-user actions wrap the ID in a one-element list, so they share one request method
        // with the bulk actions.
        pendingStudentsInterface = object : PendingStudentsInterface {
            override fun onApprove(userId: String) {
                callApproveRequestAPI(listOf(userId))
            }

            override fun onApproveAll(list: List<String>) {
                callApproveRequestAPI(list)
            }

            override fun onRestore(userId: String) {
                callRestoreRequestAPI(listOf(userId))
            }

            override fun onRestoreAll(list: List<String>) {
                callRestoreRequestAPI(list)
            }

            override fun onReject(userId: String) {
                callRejectRequestAPI(listOf(userId))
            }

        }
        ownPendingStudentsInterface = pendingStudentsInterface
    }

    /**
     * Runs on every resume and after each successful action, so the pager is rebuilt from the
     * latest response.
     */
    private fun callFetchStudentsAPI() {
        val reqStudentsInBatch = ReqStudentsInBatch(batchID)
        batchViewModel.fetchStudentsInBatch(reqStudentsInBatch)
        // Entries that are null are skipped. The pager is rebuilt only when the users field itself
        // is non-null. Each observer is registered once: a new one would replay the last value.
        if (!batchViewModel.studentsInBatch.hasObservers()) batchViewModel.studentsInBatch.observe(this) { response ->

            // Checking if not null
            if (response != null) {

                // Checking if not null
                if (response.users != null) {

                    // Clearing the students list, so that an empty answer empties both tabs
                    studentsList.clear()

                    // Checking if the list is not empty
                    if (response.users!!.isNotEmpty()) {

                        // Looping through users list and adding to the students list
                        for (user in response.users!!) {

                            // Checking if not null
                            user?.let { studentsList.add(it) }

                        }

                    }

                    setupViewPager(studentsList)

                }

            }

        }


        // The action methods use the same guard, so whichever call registers first handles every
        // later error.
        if (!batchViewModel.batchError().hasObservers()) batchViewModel.batchError().observe(this) {
            utils.showError("Some error occurred")
        }
    }

    /**
     * On success the response message is shown as a toast and the list is fetched again.
     */
    private fun callApproveRequestAPI(usersList: List<String>) {

        val body = ReqApprovePendingStudents(usersList, Prefs.getString("my_organization", ""))
        batchViewModel.approvePendingRequest(body)

        if (!batchViewModel.approvePendingStudentsResponse().hasObservers()) batchViewModel.approvePendingStudentsResponse().observe(this) {

            Toast.makeText(this, it.message, Toast.LENGTH_SHORT).show()
            callFetchStudentsAPI()

        }

        if (!batchViewModel.batchError().hasObservers()) batchViewModel.batchError().observe(this) {
            utils.showError("Some error occurred")
        }

    }

    private fun callRejectRequestAPI(usersList: List<String>) {

        val body = ReqApprovePendingStudents(usersList, Prefs.getString("my_organization", ""))
        batchViewModel.rejectPendingRequest(body)

        // Reject and restore observe the same response as approve. Because of the guard, only the
        // first observer registered ever runs, and this holds because all three bodies are
        // identical.
        if (!batchViewModel.approvePendingStudentsResponse().hasObservers()) batchViewModel.approvePendingStudentsResponse().observe(this) {

            Toast.makeText(this, it.message, Toast.LENGTH_SHORT).show()
            callFetchStudentsAPI()

        }

        if (!batchViewModel.batchError().hasObservers()) batchViewModel.batchError().observe(this) {
            utils.showError("Some error occurred")
        }

    }

    private fun callRestoreRequestAPI(usersList: List<String>) {

        val body = ReqApprovePendingStudents(usersList, Prefs.getString("my_organization", ""))
        batchViewModel.restorePendingRequest(body)

        if (!batchViewModel.approvePendingStudentsResponse().hasObservers()) batchViewModel.approvePendingStudentsResponse().observe(this) {

            Toast.makeText(this, it.message, Toast.LENGTH_SHORT).show()
            callFetchStudentsAPI()

        }

        if (!batchViewModel.batchError().hasObservers()) batchViewModel.batchError().observe(this) {
            utils.showError("Some error occurred")
        }

    }

    /**
     * Binds a fresh adapter on each response, then detaches the old mediator before a new one
     * attaches to the same tab layout and pager.
     */
    private fun setupViewPager(studentsList: List<RespStudentsInBatch.User>) {
        findViewById<ViewPager2>(R.id.viewPagerPending).adapter =
            PendingViewPagerAdapter(this, studentsList)
        tabMediator?.detach()
        // Tab titles are looked up by position in the two-entry tabTitles, so an adapter with more
        // than two pages would make the lookup throw.
        tabMediator = TabLayoutMediator(
            findViewById(R.id.tabLayoutPending),
            findViewById(R.id.viewPagerPending)
        ) { tab, position ->
            tab.text = tabTitles[position]
        }.also { it.attach() }
    }

    override fun onResume() {
        super.onResume()
        callFetchStudentsAPI()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The companion is reset only if it still holds this instance's callback, so a callback
        // set by a newer instance is not overwritten. The no-op stops late calls from reaching
        // this destroyed activity.
        if (ownPendingStudentsInterface != null && pendingStudentsInterface === ownPendingStudentsInterface) {
            pendingStudentsInterface = object : PendingStudentsInterface {
                override fun onApprove(userId: String) {}
                override fun onApproveAll(list: List<String>) {}
                override fun onRestore(userId: String) {}
                override fun onRestoreAll(list: List<String>) {}
                override fun onReject(userId: String) {}
            }
        }
        ownPendingStudentsInterface = null
        batchViewModel.disposeElements()
    }

    /**
     * Approve and restore have single and bulk forms, while reject has only a single-user form.
     */
    interface PendingStudentsInterface {
        fun onApprove(userId: String)
        fun onApproveAll(list: List<String>)
        fun onRestore(userId: String)
        fun onRestoreAll(list: List<String>)
        fun onReject(userId: String)
    }
}
