/*
 * Builds the student home screen and keeps its feature tiles in step with the stored rights.
 * onCreate sets the heading from Prefs and wires each tile to its screen. It then enqueues the
 * rights and dashboard-event requests. onResume applies the stored rights again and asks for the
 * fee dues. All three requests read the bearer token and organisation id from Prefs and go out
 * asynchronously on one userService. The rights reply re-runs showRights, and the events reply
 * fills the list only on HTTP 200.
 */
package com.talnenia.connect.views.homepage

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView

import com.connect.talnenia.R
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.model.ReqDashboardEvents
import com.talnenia.connect.model.dashboard.RespDashboardEvents
import com.talnenia.connect.model.fees.ReqStudentFees
import com.talnenia.connect.model.userrights.ReqUserRights
import com.talnenia.connect.model.userrights.RespUserRights
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.retrofit.UserService
import com.talnenia.connect.utils.Constants
import com.talnenia.connect.views.assignment.activity.AssignmentListActivity
import com.talnenia.connect.views.dashboard.MyEventsAdapter
import com.talnenia.connect.views.fee.activity.PaymentHistoryActivity
import com.talnenia.connect.views.fee.activity.YourInstallmentsActivity
import com.talnenia.connect.views.marketplace.MarketPlaceActivity
import com.talnenia.connect.views.quiz.QuizListActivity

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The student home. Each feature is shown only when the stored right allows it (the rights are
 * fetched on open and written to Prefs by UserRightsCallback). On every resume the pending fee
 * dues are checked, which may show the payment sheet (StudentPaymentDetailCallback).
 */
class HomepageActivity : AppCompatActivity() {

    /**
     * One service instance per screen, shared by the rights, fee and events requests.
     */
    val userService: UserService = ApiUtils.getUserService()

    /**
     * True while a fee sheet is shown, so a later check does not stack a second one.
     */
    var isShowing = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_homepage)
        // Falls back to "Home" when no organisation name has been stored.
        findViewById<TextView>(R.id.tvToolbarHeading).text = Prefs.getString("orgname", "Home")

        // The tiles open their screens with no extras; whether a tile can be reached at all is
        // decided by showRights through its visibility.
        findViewById<LinearLayout>(R.id.llHomework).setOnClickListener {
            startActivity(Intent(this, AssignmentListActivity::class.java))
        }
        findViewById<LinearLayout>(R.id.llQuiz).setOnClickListener {
            startActivity(Intent(this, QuizListActivity::class.java))
        }
        findViewById<LinearLayout>(R.id.llFees).setOnClickListener {
            startActivity(Intent(this, YourInstallmentsActivity::class.java))
        }
        findViewById<LinearLayout>(R.id.llPaymentHistory).setOnClickListener {
            startActivity(Intent(this, PaymentHistoryActivity::class.java))
        }
        findViewById<LinearLayout>(R.id.llMarketPlace).setOnClickListener {
            startActivity(Intent(this, MarketPlaceActivity::class.java))
        }

        // Both requests go out once per creation, and their replies may land in either order. The
        // events list does not depend on the rights reply.
        callUserRightsApi()
        callDashboardEvents()
    }

    override fun onResume() {
        super.onResume()
        // This runs before the rights reply of the same open arrives, so it uses whatever Prefs
        // already held; on a first run every tile stays hidden until the reply re-runs showRights.
        showRights()
        // Runs on every resume, so coming back from the fee or payment screens checks the dues
        // again.
        callStudentPayment()
    }

    /**
     * Shows or hides each feature by the rights stored in Prefs; a right never received stays
     * hidden.
     */
    fun showRights() {
        setShown(R.id.llHomework, Constants.HOMEWORKVISIBLITY)
        setShown(R.id.llQuiz, Constants.QUIZVISIBLITY)
        setShown(R.id.llFees, Constants.STUDENTFEEVISIBLITY)
        // Fees and payment history hang on the same right, so they appear or hide together.
        setShown(R.id.llPaymentHistory, Constants.STUDENTFEEVISIBLITY)
        setShown(R.id.llMarketPlace, Constants.STOREVISIBLITY)
        // llEvents gets no click listener here; it only frames the events list filled by
        // callDashboardEvents.
        setShown(R.id.llEvents, Constants.EVENTSVISIBLITY)
    }

    /**
     * Uses GONE rather than INVISIBLE, so hidden tiles leave no gap; the false default hides a
     * tile whose key was never written.
     */
    private fun setShown(viewId: Int, rightKey: String) {
        findViewById<View>(viewId).visibility =
            if (Prefs.getBoolean(rightKey, false)) View.VISIBLE else View.GONE
    }

    fun callUserRightsApi() {
        val token = "Bearer " + Prefs.getString("token", " ")
        val reqRights = ReqUserRights()
        reqRights.orgId = Prefs.getString("my_organization", "")
        reqRights.platform = "mobile"
        reqRights.role = 1
        val userRightsCallback = UserRightsCallback()
        // Wraps UserRightsCallback so that tile visibility can be refreshed as soon as the reply
        // is handled; a failure is only forwarded.
        userService.fetchUserRights(token, reqRights).enqueue(object : Callback<RespUserRights> {
            override fun onFailure(call: Call<RespUserRights>, t: Throwable) {
                userRightsCallback.onFailure(call, t)
            }

            override fun onResponse(call: Call<RespUserRights>, response: Response<RespUserRights>) {
                userRightsCallback.onResponse(call, response)
                // Must come after userRightsCallback.onResponse, which writes the rights to Prefs;
                // called earlier it would read the old values.
                showRights()
            }
        })
    }

    fun callStudentPayment() {
        val token = "Bearer " + Prefs.getString("token", " ")
        val req = ReqStudentFees()
        req.orgId = Prefs.getString("my_organization", "")
        // A new callback is made for each check and given this activity, through which the dialog
        // listeners reset isShowing.
        userService.fetchStudentPayment(token, req).enqueue(StudentPaymentDetailCallback(this))
    }

    fun callDashboardEvents() {
        val token = "Bearer " + Prefs.getString("token", " ")
        val req = ReqDashboardEvents()
        req.orgId = Prefs.getString("my_organization", "")
        userService.fetchDashboardEvents(token, req).enqueue(object : Callback<List<RespDashboardEvents>> {
            override fun onResponse(
                call: Call<List<RespDashboardEvents>>,
                response: Response<List<RespDashboardEvents>>
            ) {
                // Any other status leaves the previous adapter (or none) in place; a 200 with a
                // null body shows an empty list.
                if (response.code() == 200) {
                    findViewById<RecyclerView>(R.id.rvEvents).adapter =
                        MyEventsAdapter(this@HomepageActivity, response.body() ?: emptyList())
                }
            }

            // A failed request is ignored, and the list keeps whatever it showed before.
            override fun onFailure(call: Call<List<RespDashboardEvents>>, t: Throwable) {
            }
        })
    }
}
