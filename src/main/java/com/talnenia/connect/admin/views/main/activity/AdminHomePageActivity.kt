/*
 * Runs the admin home screen: a side drawer and five bottom tabs, each tab swapping in its
 * fragment through FragmentGenerator, with tabPosition recording the active tab so back presses
 * return to the dashboard before leaving. onCreate fills the profile header, wires the drawer
 * links and logout, watches tutor fees to show a payment dialog, prompts for feedback, and starts
 * a Remote Config fetch. That fetch sets isForceUpdate, which each onResume reads to pick an
 * immediate or a flexible Play in-app update. onResume also requests tutor payment and dashboard
 * data from MainViewModel. callUserRightsApi stores per-feature rights from the server as booleans
 * in Prefs.
 */
package com.talnenia.connect.admin.views.main.activity

import android.content.Intent
import android.content.IntentSender
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import com.connect.talnenia.R
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.InstallStatus
import com.google.android.play.core.install.model.UpdateAvailability
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.orhanobut.hawk.Hawk
import com.pixplicity.easyprefs.library.Prefs
import com.squareup.picasso.Picasso
import com.talnenia.connect.admin.utility.EventListeners
import com.talnenia.connect.admin.views.feedback.activity.AdminFeedbackActivity
import com.talnenia.connect.admin.views.main.fragment.AdminBatchFragment
import com.talnenia.connect.admin.views.main.fragment.AdminChatFragment
import com.talnenia.connect.admin.views.main.fragment.AdminContentFragment
import com.talnenia.connect.admin.views.main.fragment.AdminDashboardFragment
import com.talnenia.connect.admin.views.main.fragment.AdminStoreFragment
import com.talnenia.connect.admin.views.main.viewmodel.MainViewModel
import com.talnenia.connect.admin.views.store.activity.RecommendedProductsActivity
import com.talnenia.connect.admin.views.tutorpayment.fragment.TutorPaymentDialog
import com.talnenia.connect.data.model.user.Profile
import com.talnenia.connect.data.route.RouteManager
import com.talnenia.connect.model.userrights.ReqUserRights
import com.talnenia.connect.model.userrights.RespUserRights
import com.talnenia.connect.persistance.dao.ApplicationDao
import com.talnenia.connect.ui.login.LoginActivity
import com.talnenia.connect.ui.parent.profile.ProfileViewModel
import com.talnenia.connect.utils.FragmentGenerator
import com.talnenia.connect.utils.TimeUtility
import com.talnenia.connect.utils.Utils
import com.talnenia.connect.views.homepage.BaseActivity
import io.intercom.android.sdk.Intercom
import io.intercom.android.sdk.UserAttributes
import io.intercom.android.sdk.identity.Registration
import kotlinx.android.synthetic.main.admin_homepage_drawer_layout.*
import org.koin.android.ext.android.inject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AdminHomePageActivity : BaseActivity() {
    /**
     * Created in onCreate before any onResume runs, so the update checks in onResume always find
     * it initialised.
     */
    private lateinit var appUpdateManager: AppUpdateManager
    private val routeManager: RouteManager by inject()
    private val mainViewModel: MainViewModel by inject()
    private val profileViewModel: ProfileViewModel by inject()
    private val utils: Utils by inject()
    private val applicationDao: ApplicationDao by inject()

    /**
     * Request code passed to startUpdateFlowForResult for both the immediate and the flexible
     * update flows.
     */
    private val APP_UPDATE_REQUEST_CODE = 1991

    /**
     * Guards the tutor payment dialog. It turns true when a dialog is shown and goes back to false
     * only from the dialog's EventListeners.click callback, so fee emissions that arrive while a
     * dialog is open don't stack a second one.
     */
    var isShowing = false
    /**
     * Starts false and changes only in the Remote Config completion callback. Any onResume that
     * runs before the fetch completes therefore takes the flexible update path.
     */
    private var isForceUpdate = false


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.admin_homepage_drawer_layout)


        setUpIntercom()

        // Requests the profile; the header views are filled only when profileData() emits to the
        // observer below.
        profileViewModel.getUserProfile()

        profileViewModel.profileData().observe(this, object : Observer<Profile> {
            override fun onChanged(t: Profile?) {

                // The observer expects a non-null profile with at least one organisation. A null
                // emission or an empty organisations list throws here or on the next line.
                val profileData = t!!
                tvTutorName.text = profileData.name
                tvInstName.text = profileData.organisations[0].name

                // A null avatar and a blank one (for example "   ") both fall back to the same
                // default image. Only a non-blank URL is loaded.
                if (profileData.extras.avatar != null) {
                    if (profileData.extras.avatar!!.isNotBlank()) {
                        Picasso.get().load(profileData.extras.avatar).into(ciwProfile)
                    } else {
                        Picasso.get()
                            .load("https://files.example/default_avatar.png")
                            .into(ciwProfile)
                    }
                } else {
                    Picasso.get()
                        .load("https://files.example/default_avatar.png")
                        .into(ciwProfile)
                }
            }

        })


        // "user_role" reads as 2 when absent. Only the value 3 hides the batch tab (rlFour), the
        // store tab (rlFive) and the order-history and products drawer entries.
        if (Prefs.getInt("user_role", 2) == 3)
        {
            rlFive.visibility = View.GONE
            rlFour.visibility = View.GONE
            llOrderHistory.visibility = View.GONE
            llProducts.visibility = View.GONE
        }

        appUpdateManager = AppUpdateManagerFactory.create(this)


        // The dashboard is shown first, which matches tabPosition's initial value of 0, so the
        // first back press leaves the activity.
        FragmentGenerator.loadAdminHomepageFragment(
            this.supportFragmentManager.beginTransaction(),
            AdminDashboardFragment()
        )

        llOrderHistory.setOnClickListener {
            routeManager.startRoute(this, null, PurchaseAnalysisActivity::class.java)
            dlAdmin.closeDrawer(Gravity.START)
        }

        llLogout.setOnClickListener {
            // keep the push token across the data wipe
            val fcmKey = Prefs.getString("firebase_token", "")


            // clearAppData runs Prefs.clear(), which also removes the push token read above, so
            // the token is written back afterwards. The wipe also drops feedback_time, which
            // restarts the feedback timer.
            if (clearAppData()) {
                Prefs.putString("firebase_token", fcmKey)

                val intent = Intent(this, LoginActivity::class.java)
                // NEW_TASK with CLEAR_TASK removes this activity's task, so pressing back on the
                // login screen can't return to the admin home.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK

                startActivity(intent)
                finish()
            } else {
                utils.showError("Error while logging out")
            }

        }

        llIntercom.setOnClickListener {
            Intercom.client().displayHelpCenter()
            dlAdmin.closeDrawer(Gravity.START)
        }

        llProducts.setOnClickListener {
            routeManager.startRoute(this, null, RecommendedProductsActivity::class.java)
            dlAdmin.closeDrawer(Gravity.START)
        }

        imgStudentSearch.setOnClickListener {
            routeManager.startRoute(this, null, AdminSearchActivity::class.java)
        }

        // Each tab click builds a new fragment instance, marks its own icon selected and the other
        // four deselected, and records tabPosition: content 3, chat 4, home 0, batch 1, store 2.
        // onBackPressed treats any value other than 0 as a non-home tab.
        rlOne.setOnClickListener {

            FragmentGenerator.loadAdminHomepageFragment(
                this.supportFragmentManager.beginTransaction(),
                AdminContentFragment()
            )

            showSelected(imgContent, R.drawable.ic_content_selected, tvContent, vwOne)
            showDeselected(imgChat, R.drawable.ic_chat_deselected, tvChat, vwTwo)
            showDeselected(imgHome, R.drawable.ic_home_deselected, tvHome, vwThree)
            showDeselected(imgBatch, R.drawable.ic_batches_deselected, tvBatch, vwFour)
            showDeselected(imgStore, R.drawable.ic_store_deselected, tvStore, vwFive)
            tabPosition = 3

        }

        rlTwo.setOnClickListener {
            FragmentGenerator.loadAdminHomepageFragment(
                this.supportFragmentManager.beginTransaction(),
                AdminChatFragment()
            )

            showDeselected(imgContent, R.drawable.ic_content_deselected, tvContent, vwOne)
            showSelected(imgChat, R.drawable.ic_chat_selected, tvChat, vwTwo)
            showDeselected(imgHome, R.drawable.ic_home_deselected, tvHome, vwThree)
            showDeselected(imgBatch, R.drawable.ic_batches_deselected, tvBatch, vwFour)
            showDeselected(imgStore, R.drawable.ic_store_deselected, tvStore, vwFive)
            tabPosition = 4
        }

        // Home tab: tabPosition 0 makes the next back press exit instead of reloading the
        // dashboard.
        rlThree.setOnClickListener {
            FragmentGenerator.loadAdminHomepageFragment(
                this.supportFragmentManager.beginTransaction(),
                AdminDashboardFragment()
            )

            showDeselected(imgContent, R.drawable.ic_content_deselected, tvContent, vwOne)
            showDeselected(imgChat, R.drawable.ic_chat_deselected, tvChat, vwTwo)
            showSelected(imgHome, R.drawable.ic_home_selected, tvHome, vwThree)
            showDeselected(imgBatch, R.drawable.ic_batches_deselected, tvBatch, vwFour)
            showDeselected(imgStore, R.drawable.ic_store_deselected, tvStore, vwFive)

            tabPosition = 0
        }

        rlFour.setOnClickListener {

            FragmentGenerator.loadAdminHomepageFragment(
                this.supportFragmentManager.beginTransaction(),
                AdminBatchFragment()
            )

            showDeselected(imgContent, R.drawable.ic_content_deselected, tvContent, vwOne)
            showDeselected(imgChat, R.drawable.ic_chat_deselected, tvChat, vwTwo)
            showDeselected(imgHome, R.drawable.ic_home_deselected, tvHome, vwThree)
            showSelected(imgBatch, R.drawable.ic_batches_selected, tvBatch, vwFour)
            showDeselected(imgStore, R.drawable.ic_store_deselected, tvStore, vwFive)

            tabPosition = 1
        }

        rlFive.setOnClickListener {

            FragmentGenerator.loadAdminHomepageFragment(
                this.supportFragmentManager.beginTransaction(),
                AdminStoreFragment()
            )

            showDeselected(imgContent, R.drawable.ic_content_deselected, tvContent, vwOne)
            showDeselected(imgChat, R.drawable.ic_chat_deselected, tvChat, vwTwo)
            showDeselected(imgHome, R.drawable.ic_home_deselected, tvHome, vwThree)
            showDeselected(imgBatch, R.drawable.ic_batches_deselected, tvBatch, vwFour)
            showSelected(imgStore, R.drawable.ic_store_selected, tvStore, vwFive)

            tabPosition = 2
        }

        imgNav.setOnClickListener {
            dlAdmin.openDrawer(Gravity.START)
        }

        llProfile.setOnClickListener {
            routeManager.startRoute(this, null, ProfileDetailsActivity::class.java)
            dlAdmin.closeDrawer(Gravity.START)
        }

        llSupport.setOnClickListener {
            routeManager.startRoute(this, null, SupportActivity::class.java)
            dlAdmin.closeDrawer(Gravity.START)
        }

        // Only the first entry of the fee list is examined. Mode 1 is used when dateComparison
        // holds for reminderDate but not for paymentDate. Mode 2 is used when it holds for
        // paymentDate. Because the first case requires paymentDate to fail, the two never overlap.
        mainViewModel.tutorFeesSuccess().observe(this, Observer {

            // A null emission throws at it!!. An empty list shows nothing. Null id, amount,
            // reminderDate or paymentDate on the first entry also throw.
            if (it!!.isNotEmpty()) {
                if (TimeUtility.dateComparison(it[0].reminderDate!!) && !TimeUtility.dateComparison(
                        it[0].paymentDate!!
                    )
                ) {
                    // The dialog receives the size of the date list between the current device
                    // time and paymentDate, not the list itself.
                    val dates = TimeUtility.getDates(
                        TimeUtility.getCurrentDeviceTime(),
                        it[0].paymentDate!!
                    )

                    if (!isShowing) {
                        isShowing = true

                        val tutorPaymentFragment = TutorPaymentDialog(
                            it[0].id!!,
                            1,
                            "tutor",
                            dates.size,
                            it[0].amount!!,
                            object : EventListeners {
                                override fun click(pos: Int) {
                                    isShowing = false
                                }
                            }
                        )

                        tutorPaymentFragment.show(
                            supportFragmentManager,
                            "Payment fragment"
                        )

                        // Set after show, so the dialog can't be dismissed with back or an outside
                        // tap, and isShowing stays true until the listener's click fires.
                        tutorPaymentFragment.isCancelable = false
                    }
                } else if (TimeUtility.dateComparison(it[0].paymentDate!!)) {

                    val dates =
                        TimeUtility.getDates(TimeUtility.getCurrentDeviceTime(), it[0].paymentDate!!)

                    if (!isShowing) {
                        isShowing = true

                        val tutorPaymentFragment = TutorPaymentDialog(
                            it[0].id!!,
                            2,
                            "tutor",
                            dates.size,
                            it[0].amount!!,
                            object : EventListeners {
                                override fun click(pos: Int) {
                                    isShowing = false
                                }
                            }
                        )

                        tutorPaymentFragment.show(
                            supportFragmentManager,
                            "Payment fragment"
                        )

                        tutorPaymentFragment.isCancelable = false
                    }
                }
            }

        })


        val currentTime = System.currentTimeMillis()

        // ask for feedback once 15 days have passed since the first launch
        if (Prefs.contains("feedback_time")) {
            // 1296000000 ms = 15 × 24 × 3600 × 1000. The first launch only stores the time. Once
            // the gap is exceeded, the feedback screen opens on every onCreate, because
            // feedback_time is not rewritten here.
            if (currentTime - Prefs.getLong("feedback_time", 0) > 1296000000)
                startActivity(Intent(this, AdminFeedbackActivity::class.java))
        } else {
            Prefs.putLong("feedback_time", currentTime)
        }

        setupFirebaseRC()

    }

    private fun setupFirebaseRC() {

        // Settings and defaults are applied asynchronously and not awaited before
        // fetchAndActivate. The 3600-second minimum interval lets a fetch reuse cached values for
        // up to an hour.
        var firebaseConfig = FirebaseRemoteConfig.getInstance()

        val configSetting = FirebaseRemoteConfigSettings.Builder()
            .setMinimumFetchIntervalInSeconds(3600)
            .build()

        firebaseConfig.setConfigSettingsAsync(configSetting)
        firebaseConfig.setDefaultsAsync(R.xml.remote_config_defaults)

        firebaseConfig.fetchAndActivate().addOnCompleteListener {
            if (it.isSuccessful)
                // Reads the activated value, or the default from remote_config_defaults when the
                // key was not fetched. On failure isForceUpdate keeps its previous value, so the
                // flexible path stays in effect.
                isForceUpdate = firebaseConfig.getBoolean("isAdminForce")
            else Log.d("FirebaseRC", "Fetch failed: ${it.exception}")
        }
    }

    /**
     * Wipes Prefs, Hawk storage and the local database through the DAO in that order. It returns
     * true once all three calls return; an exception from any of them propagates instead of
     * producing false.
     */
    private fun clearAppData(): Boolean {
        Prefs.clear()
        Hawk.deleteAll()
        applicationDao.deleteAllData()
        return true

    }

    /**
     * Runs on every return to the foreground, so the payment data request and the update check
     * repeat each time.
     */
    override fun onResume() {
        super.onResume()
        mainViewModel.getTutorPayment()
        mainViewModel.getAdminDashboardProgress()

        // The immediate flow needs an available update that allows IMMEDIATE. The flexible path
        // first installs a download that has already finished and otherwise starts a flexible flow
        // when FLEXIBLE is allowed. Failed availability lookups reach neither listener.
        if (isForceUpdate)
        {
            appUpdateManager.appUpdateInfo.addOnSuccessListener { appUpdateInfo ->
                if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                    && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)
                ) {
                    // Request immediate update
                    try {
                        appUpdateManager.startUpdateFlowForResult(
                            appUpdateInfo,
                            AppUpdateType.IMMEDIATE,
                            this,
                            APP_UPDATE_REQUEST_CODE
                        )
                    } catch (e: IntentSender.SendIntentException) {
                        // The exception is only printed; the screen stays usable without the
                        // update flow.
                        e.printStackTrace()
                    }
                }
            }

        }  else if (!isForceUpdate)
        {
            appUpdateManager.appUpdateInfo.addOnSuccessListener { appUpdateInfo ->
                if (appUpdateInfo.installStatus() == InstallStatus.DOWNLOADED) {
                    // A flexible update that finished downloading is installed now.
                    appUpdateManager.completeUpdate()
                } else if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                    && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)
                ) {
                    // Request flexible update
                    try {
                        appUpdateManager.startUpdateFlowForResult(
                            appUpdateInfo,
                            AppUpdateType.FLEXIBLE,
                            this,
                            APP_UPDATE_REQUEST_CODE
                        )
                    } catch (e: IntentSender.SendIntentException) {
                        // As in the immediate branch, a failure to launch the flow is only
                        // printed.
                        e.printStackTrace()
                    }
                }
            }

        }
    }

    /**
     * showSelected and showDeselected differ only in the label colour. Each swaps in the drawable
     * it is given, so callers must pass the matching selected or deselected resource.
     */
    fun showSelected(img: ImageView, res: Int, tv: TextView, view: View) {
        img.setImageResource(res)
        tv.setTextColor(Color.parseColor("#0088ff"))
    }

    fun showDeselected(img: ImageView, res: Int, tv: TextView, view: View) {
        img.setImageResource(res)
        tv.setTextColor(Color.parseColor("#8A8A8A"))
    }

    /**
     * Called first in onCreate, so the Intercom user is registered before the help center can be
     * opened from the drawer. The user id and display name come from Prefs, and the email is a
     * fixed value.
     */
    fun setUpIntercom() {
        val regParams = Registration()
        val registration = Registration.create().withUserId(Prefs.getString("user_id", ""))
        Intercom.client().registerIdentifiedUser(registration)

        val userAttributes = UserAttributes.Builder()
            .withName(Prefs.getString("userName", ""))
            .withEmail("support@mail.example")
            .build()

        Intercom.client().updateUser(userAttributes)
    }

    fun callUserRightsApi() {
        // Builds the request from stored values: a bearer token from "token", the organisation
        // from "my_organization", platform "mobile" and role 1.
        val authJwt = "Bearer " + Prefs.getString("token", " ")
        val reqRights = ReqUserRights()
        reqRights.orgId = Prefs.getString("my_organization","")
        reqRights.platform = "mobile"
        reqRights.role = 1

        getUserService().fetchUserRights(authJwt, reqRights)
            .enqueue(object : Callback<RespUserRights> {
                override fun onFailure(call: Call<RespUserRights>, t: Throwable) {
                    Log.i("failed", "failed")
                }

                override fun onResponse(
                    call: Call<RespUserRights>,
                    response: Response<RespUserRights>
                ) {
                    // Only a 200 response changes Prefs. Other codes, and failures, which are only
                    // logged, leave the stored flags as they were. A 200 with no body throws at
                    // body()!!.
                    if (response.code() == 200) {
                        val respUserRights = response.body()!!
                        if (respUserRights.right != null) {
                            val rightsItem = respUserRights.right!!
                            // Rights are applied in list order, so if a name appears twice, the
                            // later status overwrites the earlier one.
                            for (i in 0 until rightsItem.size) {
                                // Each known right name writes its status to a fixed Prefs key.
                                // PERSONALIZED_ANALYSIS and any unlisted names write nothing. A
                                // null item or status throws. The key strings are stored values,
                                // so keep their exact spelling when editing.
                                when (rightsItem[i]!!.name) {
                                    "ATTENDANCE" -> Prefs.putBoolean(
                                        "ATTENDANCEVISIBLITY", rightsItem[i]!!.status!!
                                    )
                                    "CONTENT_MANAGEMENT" -> Prefs.putBoolean(
                                        "CONTENT_MANAGEMENT",
                                        rightsItem[i]!!.status!!
                                    )
                                    "REFERENCE_MATERIAL" -> Prefs.putBoolean("referencematerial", rightsItem[i]!!.status!!)
                                    "CHAT" -> Prefs.putBoolean("chatvisiblity", rightsItem[i]!!.status!!)
                                    "QUIZ" -> Prefs.putBoolean(
                                        "QUIZVISIBLITY", rightsItem[i]!!.status!!
                                    )
                                    "STUDY_ZONE" -> Prefs.putBoolean(
                                        "PRACTICEVISIBLITY",
                                        rightsItem[i]!!.status!!
                                    )
                                    "LEAVE" -> Prefs.putBoolean(
                                        "LEAVEVISIBLITY", rightsItem[i]!!.status!!
                                    )
                                    "STORE" -> Prefs.putBoolean("storevisiblity", rightsItem[i]!!.status!!)
                                    "STUDENT_FEE" -> Prefs.putBoolean("studentfeevisiblity",rightsItem[i]!!.status!!)
                                    "FEE_MANAGEMENT" -> Prefs.putBoolean(
                                        "FEEVISIBLITY", rightsItem[i]!!.status!!
                                    )
                                    "HOME_WORK" -> Prefs.putBoolean("homeworkvisiblity", rightsItem[i]!!.status!!)
                                    "PERSONALIZED_ANALYSIS" -> {
                                    }
                                    "DASHBOARD" -> Prefs.putBoolean(
                                        "DASHBOADVISIBLITY", rightsItem[i]!!.status!!
                                    )
                                    "DOUBTS" -> Prefs.putBoolean(
                                        "DOUBTSVISIBLITY", rightsItem[i]!!.status!!
                                    )
                                    "DAILY_DOSE" -> Prefs.putBoolean(
                                        "DAILYDOSEVISIBLITY", rightsItem[i]!!.status!!
                                    )
                                    "EVENTS" -> Prefs.putBoolean(
                                        "EVENTSVISIBLITY", rightsItem[i]!!.status!!
                                    )
                                    "LIVE_LECTURE" -> Prefs.putBoolean("livestremingvisiblity", rightsItem[i]!!.status!!)
                                }
                            }
                        }
                    }
                }

            })
    }

    /**
     * From home (tabPosition 0) back behaves normally. From any other tab it reloads the dashboard
     * and restores the home highlight, exactly as a tap on rlThree does, so two presses are needed
     * to leave.
     */
    override fun onBackPressed() {
        if (tabPosition == 0)
            super.onBackPressed()
        else {
            FragmentGenerator.loadAdminHomepageFragment(
                this.supportFragmentManager.beginTransaction(),
                AdminDashboardFragment()
            )

            showDeselected(imgContent, R.drawable.ic_content_deselected, tvContent, vwOne)
            showDeselected(imgChat, R.drawable.ic_chat_deselected, tvChat, vwTwo)
            showSelected(imgHome, R.drawable.ic_home_selected, tvHome, vwThree)
            showDeselected(imgBatch, R.drawable.ic_batches_deselected, tvBatch, vwFour)
            showDeselected(imgStore, R.drawable.ic_store_deselected, tvStore, vwFive)

            tabPosition = 0
        }
    }

    /**
     * Declared after its uses but initialised with the instance, so it is 0 before any listener
     * runs. Values: 0 home, 1 batch, 2 store, 3 content, 4 chat.
     */
    var tabPosition = 0

}
