/*
 * Shows the submissions for one assignment, which arrives as a serialized OngoingItem under the
 * "assignment_details" intent extra. The submission list, delete result and load errors come from
 * AssignmentsViewModel observers; the report link comes from DownloadViewModel. The list is
 * fetched again on every onResume, so it refreshes after returning from another screen. Deletion
 * runs only when an AdminDeleteEvent with a true flag reaches the activity, which listens between
 * onStart and onStop. Reminder notifications skip the view models and go straight through
 * Retrofit's UserService, with a bearer token read from Prefs.
 */
package com.talnenia.connect.admin.views.assignment.activity

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.connect.talnenia.R
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.admin.model.assignment.OngoingItem
import com.talnenia.connect.admin.model.assignment.ReqSendIndividualNotifications
import com.talnenia.connect.admin.model.assignment.ReqSendMultipleNotification
import com.talnenia.connect.admin.model.assignment.RespAssignmentDetails
import com.talnenia.connect.admin.model.assignment.RespSendIndividualNotification
import com.talnenia.connect.admin.model.assignment.RespSendMultipleNotifications
import com.talnenia.connect.admin.utility.DownloadUtils
import com.talnenia.connect.admin.utility.EventListeners
import com.talnenia.connect.admin.views.assignment.adapter.AssignmentDetailsAdapter
import com.talnenia.connect.admin.views.assignment.viewmodel.AssignmentsViewModel
import com.talnenia.connect.admin.views.main.fragment.DeleteConfirmationFragment
import com.talnenia.connect.data.route.RouteManager
import com.talnenia.connect.download.viewmodel.DownloadViewModel
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.retrofit.UserService
import com.talnenia.connect.utils.events.AdminDeleteEvent

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.koin.android.ext.android.inject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AssignmentSubmissionActivity : AppCompatActivity() {

    private val assignmentsViewModel: AssignmentsViewModel by inject()
    private val downloadViewModel: DownloadViewModel by inject()


    /**
     * The default is replaced in onCreate; every later handler reads assignmentId with !!, so a
     * null id throws when that handler runs.
     */
    var assignmentDetail: OngoingItem = OngoingItem()

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_assignment_submission)

        // A missing extra makes this cast throw, so any caller must always put an OngoingItem
        // under this key.
        assignmentDetail = intent.getSerializableExtra("assignment_details") as OngoingItem

        findViewById<LinearLayout>(R.id.llBack).setOnClickListener {
            super.onBackPressed()
        }

        findViewById<TextView>(R.id.tvAdminToolbarHeading).text = "Submissions"
        findViewById<TextView>(R.id.tvAssignTitle).text = assignmentDetail.title
        findViewById<TextView>(R.id.tvAssignDesc).text = assignmentDetail.description

        findViewById<ImageView>(R.id.imgNotify).visibility = View.VISIBLE

        findViewById<ImageView>(R.id.imgNotify).setOnClickListener {
            // Asks the server to notify every student of this assignment; the request carries no
            // student id.
            sendMultipleNotification(assignmentDetail.assignmentId!!)
        }
        findViewById<TextView>(R.id.tvViewDetails).setOnClickListener {
            val bundle = Bundle()
            // The details screen receives the same item under the same key this activity reads it
            // from.
            bundle.putSerializable("assignment_details", assignmentDetail)
            intent.putExtras(bundle)

            routeManager.startRoute(this, bundle, AssignmentDetailsActivity::class.java)
        }

        // The homework's report (a PDF made by the server) is downloaded like the other files.
        findViewById<TextView>(R.id.tvDownloadReport).setOnClickListener {
            downloadViewModel.downloadAssignmentReport(assignmentDetail.assignmentId!!)
        }
        downloadViewModel.assignmentPdfResponse().observe(this) {
            // Runs on each report emission; the URL is forced non-null and the file is named after
            // the title, e.g. "Essay report".
            DownloadUtils.downloadFiles(listOf(it.url!!), "${assignmentDetail.title} report", this)
            Toast.makeText(this, "Downloading ...", Toast.LENGTH_SHORT).show()
        }
        downloadViewModel.downloadError().observe(this) {
            Toast.makeText(this, it, Toast.LENGTH_SHORT).show()
        }

        findViewById<ImageView>(R.id.imgDelete).setOnClickListener {
            // No delete call is made here; the delete request is sent only from onMessageEvent
            // when an AdminDeleteEvent with a true flag arrives.
            val fullDialog = DeleteConfirmationFragment(1)
            fullDialog.show(supportFragmentManager, "Delete Batch")
        }

        assignmentsViewModel.assignmentDetailsList().observe(this) {
            // Each emission rebuilds the adapter through setRv, then hides the spinner.
            setRv(it)
            findViewById<ProgressBar>(R.id.pbSubmission).visibility = View.GONE
        }
        assignmentsViewModel.deleteAssignmentSuccess().observe(this) {

            Toast.makeText(this, "Assignment Delete Successfully", Toast.LENGTH_SHORT).show()
            // Once the assignment is deleted there is nothing left to show, so the activity closes
            // itself.
            super.onBackPressed()
        }
        assignmentsViewModel.assignmentError().observe(this) {
            // A failed load shows the same empty-state view as an assignment with no submissions.
            findViewById<ProgressBar>(R.id.pbSubmission).visibility = View.GONE
            findViewById<LinearLayout>(R.id.llNoSubmission).visibility = View.VISIBLE
        }

    }

    override fun onResume() {
        super.onResume()
        // Runs on first display and on every return, so the list is re-fetched and setRv is called
        // again.
        assignmentsViewModel.getAssignmentDetails(assignmentDetail.assignmentId!!)

    }

    /**
     * Toggles the empty-state view, then installs a new layout manager and adapter on each call.
     * The click handler reads list[pos] from the list captured here, so a tap notifies the user of
     * that row, and a null user or user id throws.
     */
    fun setRv(list: List<RespAssignmentDetails>) {
        if (list.isEmpty()) {
            findViewById<LinearLayout>(R.id.llNoSubmission).visibility = View.VISIBLE
        } else {
            findViewById<LinearLayout>(R.id.llNoSubmission).visibility = View.GONE
        }

        findViewById<RecyclerView>(R.id.rvAssignmentDetail).layoutManager =
            LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rvAssignmentDetail).adapter =
            AssignmentDetailsAdapter(this, list, object : EventListeners {
                override fun click(pos: Int) {
                    sendIndividualNotification(
                        assignmentDetail.assignmentId!!,
                        list[pos].user!!.id!!
                    )
                }

            })
    }

    /**
     * Delivered on the main thread, and only while registered; a false flag does nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: AdminDeleteEvent) {
        if (event.delete) {
            assignmentsViewModel.deleteAssignment(assignmentDetail.assignmentId!!)
        }
    }

    override fun onStart() {
        super.onStart()
        // Registration is paired with onStop, so delete events are received only while the
        // activity is started.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Created when the activity object is constructed, before onCreate, and shared by both
     * notification methods.
     */
    val userService: UserService = ApiUtils.getUserService()

    override fun onDestroy() {
        super.onDestroy()
        assignmentsViewModel.disposeElements()
        downloadViewModel.disposeElements()
    }

    fun sendIndividualNotification(assId: String, studentId: String) {
        // With no saved token the header becomes "Bearer " plus the single-space default, so the
        // request is still sent.
        val authToken = "Bearer " + Prefs.getString("token", " ")
        val notifications = ReqSendIndividualNotifications()
        notifications.orgId = Prefs.getString("my_organization", "")
        notifications.assignmentId = assId
        notifications.studentId = studentId
        // The call is asynchronous; Retrofit runs these callbacks on the Android main thread, so
        // they can show toasts directly.
        userService.sendIndividualNotifications(authToken, notifications)
            .enqueue(object : Callback<RespSendIndividualNotification> {
                override fun onResponse(
                    call: Call<RespSendIndividualNotification>,
                    response: Response<RespSendIndividualNotification>
                ) {
                    // Only an exact 200 shows the toast; other status codes pass silently, while
                    // network failures show an error toast.
                    if (response.code() == 200) {
                        Toast.makeText(
                            this@AssignmentSubmissionActivity,
                            "Student notified successfully",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }

                // Runs only when no HTTP response arrives, such as a network error.
                override fun onFailure(call: Call<RespSendIndividualNotification>, t: Throwable) {
                    Toast.makeText(
                        this@AssignmentSubmissionActivity,
                        "Could not notify student",
                        Toast.LENGTH_SHORT
                    ).show()
                }

            })
    }

    /**
     * Builds the same kind of request as sendIndividualNotification, minus the student id, and
     * sends it to the send-to-all endpoint.
     */
    fun sendMultipleNotification(assId: String) {
        val authToken = "Bearer " + Prefs.getString("token", " ")
        val notification = ReqSendMultipleNotification()
        notification.orgId = Prefs.getString("my_organization", "")
        notification.assignmentId = assId
        userService.sendNotificationToAll(authToken, notification)
            .enqueue(object : Callback<RespSendMultipleNotifications> {
                override fun onResponse(
                    call: Call<RespSendMultipleNotifications>,
                    response: Response<RespSendMultipleNotifications>
                ) {
                    // Same rule as the single-student call: only a 200 gives success feedback.
                    if (response.code() == 200) {
                        Toast.makeText(
                            this@AssignmentSubmissionActivity,
                            "Student notified successfully",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }

                override fun onFailure(call: Call<RespSendMultipleNotifications>, t: Throwable) {
                    Toast.makeText(
                        this@AssignmentSubmissionActivity,
                        "Could not notify students",
                        Toast.LENGTH_SHORT
                    ).show()
                }

            })
    }

    /**
     * Although declared last, this is resolved lazily by Koin on first access, which happens only
     * in the view-details click.
     */
    private val routeManager: RouteManager by inject()
}
