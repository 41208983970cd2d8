/*
 * Runs a multi-page admin feedback questionnaire in a pager and submits the answers. Each page
 * reports its answer through the static companion callback, which `init` installs. The callback
 * stores the answer in the shared `body` and moves the pager one page forward. The finish step
 * sends `body` through the view model, and a successful response closes the activity. `onDestroy`
 * swaps the callback for a do-nothing version, but only if the installed callback is still this
 * instance's.
 */
package com.talnenia.connect.admin.views.feedback.activity

import android.os.Bundle
import android.util.Log

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer

import com.connect.talnenia.R
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.admin.model.feedback.ReqAdminFeedback
import com.talnenia.connect.admin.views.feedback.adapter.FeedbackViewPagerAdapter
import com.talnenia.connect.admin.views.feedback.viewmodel.FeedbackViewModel

import kotlinx.android.synthetic.main.activity_admin_feedback.*

import org.koin.android.ext.android.inject

class AdminFeedbackActivity : AppCompatActivity() {
    /**
     * Remembers the callback this instance installed, so `onDestroy` can tell whether the static
     * one still belongs to it.
     */
    private var ownAdminFeedbackInterface: AdminFeedbackInterface? = null

    interface AdminFeedbackInterface {
        fun onStartFeedback()
        fun onFirstNext(rating: Int)
        fun onSecondNext(satisfaction: String)
        fun onThirdNext(describe: List<String>)
        fun onFourthNext(meetNeeds: String)
        fun onFifthNext(valueForMoney: String)
        fun onSixthNext(responsive: String)
        fun onSeventhNext(howLongCustomer: String)
        fun onEighthNext(purchaseProducts: String)
        fun onNinthNext(comments: String)
        fun onFinishFeedback()
    }

    companion object {
        /**
         * Static, so callers reach the current activity's handlers without holding a reference to
         * it. Being `lateinit`, reading it before any `init` has run throws.
         */
        lateinit var adminFeedbackInterface: AdminFeedbackInterface
    }

    private lateinit var vpAdapter: FeedbackViewPagerAdapter
    private val feedbackViewModel by inject<FeedbackViewModel>()
    private val TAG = "AdminFeedbackActivityTAG"

    /**
     * Collects answers across all steps. Each step overwrites only its own field, so repeating a
     * step replaces that answer.
     */
    private var body: ReqAdminFeedback = ReqAdminFeedback()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_admin_feedback)
        init()
    }

    private fun init() {
        vpAdapter = FeedbackViewPagerAdapter(this)
        feedbackViewPager.adapter = vpAdapter
        // Swiping is off, so pages change only through the callbacks below, which keeps the
        // answers and page positions in step.
        feedbackViewPager.isUserInputEnabled = false

        // Each step stores its answer and then shows the next page index. For example,
        // `onFirstNext(4)` sets `recommend` to 4 and shows page 2, and `onNinthNext` ends on page
        // 10.
        adminFeedbackInterface = object : AdminFeedbackInterface {
            override fun onStartFeedback() {
                feedbackViewPager.setCurrentItem(1)
            }

            override fun onFirstNext(rating: Int) {
                body.recommend = rating
                feedbackViewPager.setCurrentItem(2)
            }

            override fun onSecondNext(satisfaction: String) {
                body.satisfaction = satisfaction
                feedbackViewPager.setCurrentItem(3)
            }

            override fun onThirdNext(describe: List<String>) {
                body.describe = describe
                feedbackViewPager.setCurrentItem(4)
            }

            override fun onFourthNext(meetNeeds: String) {
                body.meetNeeds = meetNeeds
                feedbackViewPager.setCurrentItem(5)
            }

            override fun onFifthNext(valueForMoney: String) {
                body.valueForMoney = valueForMoney
                feedbackViewPager.setCurrentItem(6)
            }

            override fun onSixthNext(responsive: String) {
                body.responsive = responsive
                feedbackViewPager.setCurrentItem(7)
            }

            override fun onSeventhNext(howLongCustomer: String) {
                body.howLongCustomer = howLongCustomer
                feedbackViewPager.setCurrentItem(8)
            }

            override fun onEighthNext(purchaseProducts: String) {
                body.quality = purchaseProducts
                feedbackViewPager.setCurrentItem(9)
            }

            override fun onNinthNext(comments: String) {
                body.comment = comments
                feedbackViewPager.setCurrentItem(10)
            }

            override fun onFinishFeedback() {
                callSubmitFeedbackAPI()
            }
        }
        ownAdminFeedbackInterface = adminFeedbackInterface
    }

    private fun callSubmitFeedbackAPI() {
        // Attaches the stored organization id, or an empty string if none is saved, just before
        // sending.
        body.orgId = Prefs.getString("my_organization", "")
        feedbackViewModel.submitFeedback(body)

        // On success, stores the current time under "feedback_time" and closes the questionnaire.
        feedbackViewModel.adminFeedbackResponse().observe(this, Observer {
            Log.d(TAG, it.messages!!)
            Prefs.putLong("feedback_time", System.currentTimeMillis())
            finish()
        })

        // Errors are only logged, so the activity stays open on its last page.
        feedbackViewModel.feedbackError().observe(this, Observer { error ->
            Log.d(TAG, error)
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Replaces the callback only when no newer activity has installed its own. Any later call
        // then does nothing instead of driving this destroyed activity's pager.
        if (ownAdminFeedbackInterface != null && adminFeedbackInterface === ownAdminFeedbackInterface) {
            adminFeedbackInterface = object : AdminFeedbackInterface {
                override fun onStartFeedback() {}
                override fun onFirstNext(rating: Int) {}
                override fun onSecondNext(satisfaction: String) {}
                override fun onThirdNext(describe: List<String>) {}
                override fun onFourthNext(meetNeeds: String) {}
                override fun onFifthNext(valueForMoney: String) {}
                override fun onSixthNext(responsive: String) {}
                override fun onSeventhNext(howLongCustomer: String) {}
                override fun onEighthNext(purchaseProducts: String) {}
                override fun onNinthNext(comments: String) {}
                override fun onFinishFeedback() {}
            }
        }
        // Cleared so this instance no longer claims the static callback.
        ownAdminFeedbackInterface = null
        feedbackViewModel.disposeElements()
    }

    // Back navigation is disabled while the feedback flow is shown.
    override fun onBackPressed() {

    }
}
