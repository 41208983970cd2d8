/*
 * Home tab of the admin. It observes the dashboard figures from MainViewModel, loads the promo
 * carousel with a direct Retrofit call, and sets six cards to open admin screens through
 * RouteManager. The observers are registered in onViewCreated, before onResume sends the figures
 * request, so the results arrive after the observers exist. The carousel stays hidden unless a 200
 * response brings at least one item.
 */
package com.talnenia.connect.admin.views.main.fragment

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.viewpager2.widget.ViewPager2

import com.connect.talnenia.R
import com.google.android.material.card.MaterialCardView
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.admin.model.main.ReqCarousel
import com.talnenia.connect.admin.model.main.RespCarousel
import com.talnenia.connect.admin.utility.EventListeners
import com.talnenia.connect.admin.views.attendance.activity.AdminAttendanceActivity
import com.talnenia.connect.admin.views.doubts.AdminDoubtsActivity
import com.talnenia.connect.admin.views.enquiry.activity.EnquiryListActivity
import com.talnenia.connect.admin.views.events.activity.AdminEventsActivity
import com.talnenia.connect.admin.views.fees.activity.InstallmentBatchActivity
import com.talnenia.connect.admin.views.main.adapter.PromoAdapter
import com.talnenia.connect.admin.views.main.viewmodel.MainViewModel
import com.talnenia.connect.admin.views.quiz.activity.AdminQuizActivity
import com.talnenia.connect.data.route.RouteManager
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.retrofit.UserService
import com.talnenia.connect.utils.Utils

import org.koin.android.ext.android.inject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Home tab of the admin: the promo carousel, the dashboard figures, and the admin screens that
 * are opened from here.
 */
class AdminDashboardFragment : Fragment() {
    private val mainViewModel: MainViewModel by inject()
    private val routeManager: RouteManager by inject()
    private val utils: Utils by inject()
    /**
     * Obtained when the fragment is constructed, before any view exists.
     */
    val userService: UserService = ApiUtils.getUserService()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        return inflater.inflate(R.layout.fragment_admin_dashboard, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        mainViewModel.adminDashboardProgressSuccess().observe(viewLifecycleOwner, Observer {
            // A null count is shown as 0.
            requireView().findViewById<TextView>(R.id.tvTotalBatches).text = "${it.totalBatches ?: 0}"
            requireView().findViewById<TextView>(R.id.tvTotalStudents).text = "${it.totalStudents ?: 0}"
        })
        mainViewModel.adminDashboardProgressFailure().observe(viewLifecycleOwner, Observer {
            // Whatever the failure LiveData emits is placed inside the parentheses of the error
            // text.
            utils.showError("Cannot fetch the dashboard ($it)")
        })
        callCarouselApi()

        // Each card opens its screen with no extras. The six ids have to exist in
        // fragment_admin_dashboard, or setting the listener fails.
        openOnClick(R.id.cdAttendance, AdminAttendanceActivity::class.java)
        openOnClick(R.id.cdEvents, AdminEventsActivity::class.java)
        openOnClick(R.id.cdEnquiries, EnquiryListActivity::class.java)
        openOnClick(R.id.cdDoubts, AdminDoubtsActivity::class.java)
        openOnClick(R.id.cdQuizzes, AdminQuizActivity::class.java)
        openOnClick(R.id.cdFeeCollection, InstallmentBatchActivity::class.java)
    }

    /**
     * Calls requireView, so it may only run once the view exists, as it does when called from
     * onViewCreated.
     */
    private fun openOnClick(cardId: Int, screen: Class<*>) {
        requireView().findViewById<MaterialCardView>(cardId).setOnClickListener {
            // context is null once the fragment is detached, and the tap is then ignored.
            context?.apply {
                routeManager.startRoute(this, null, screen)
            }
        }
    }

    private fun callCarouselApi() {
        // When Prefs has no values, user_role defaults to 2 and the organisation id to an empty
        // string.
        val request = ReqCarousel(Prefs.getInt("user_role", 2), Prefs.getString("my_organization", ""))
        val token = "Bearer " + Prefs.getString("token", " ")
        userService.getAppCarousel(token, request).enqueue(object : Callback<List<RespCarousel>> {
            override fun onFailure(call: Call<List<RespCarousel>>, t: Throwable) {
                // A failed call is only logged, and the carousel keeps the visibility the layout
                // gives it.
                Log.i("failed", "failed")
            }

            override fun onResponse(call: Call<List<RespCarousel>>, response: Response<List<RespCarousel>>) {
                // The view may already be gone when the answer arrives
                if (view == null) return
                val list = response.body()
                // Needs both a 200 code and a non-empty body. For example, a 200 with an empty
                // list leaves the carousel as it was.
                if (response.code() == 200 && !list.isNullOrEmpty()) {
                    val vpPromo = requireView().findViewById<ViewPager2>(R.id.vpPromo)
                    vpPromo.visibility = View.VISIBLE
                    vpPromo.adapter = PromoAdapter(requireContext(), list, object : EventListeners {
                        override fun click(pos: Int) {
                            // "Invite students" leads to the batches tab, where students are added.
                            activity?.findViewById<View>(R.id.rlFour)?.performClick()
                        }
                    })
                }
            }
        })
    }

    // The figures are fetched again on every resume, as the home refetches its own data then.
    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the observed figures are refreshed each time the tab comes
        // back.
        mainViewModel.getAdminDashboardProgress()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Asks the view model to dispose of its work when the fragment is destroyed.
        mainViewModel.disposeElements()
    }
}
