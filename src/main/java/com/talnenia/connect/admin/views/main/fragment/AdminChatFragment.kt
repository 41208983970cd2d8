/*
 * Chat tab that fetches the organisation's users once its view is created and lists them. The
 * request carries the organisation id and the bearer token, both read from Prefs. The Retrofit
 * callback fills the list, or shows the empty-state layout when the call fails, returns a code
 * other than 200, or brings back an empty list. Both callbacks return early once the fragment no
 * longer has a view.
 */
package com.talnenia.connect.admin.views.main.fragment

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import com.connect.talnenia.R
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.admin.views.chat.AdminChatPeopleAdapter
import com.talnenia.connect.model.chat.ReqChatUsers
import com.talnenia.connect.model.chat.RespChatUsers
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.retrofit.UserService
import com.talnenia.connect.utils.VideoClickListner

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Chat tab of the admin: the people of the organisation one can chat with.
 */
class AdminChatFragment : Fragment() {
    /**
     * Obtained when the fragment is constructed, before any view exists.
     */
    val userService: UserService = ApiUtils.getUserService()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        return inflater.inflate(R.layout.fragment_admin_chat, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        callChatUsersApi()
    }

    private fun callChatUsersApi() {
        val request = ReqChatUsers()
        // When no organisation is stored, an empty id is still sent.
        request.orgId = Prefs.getString("my_organization", "")
        val token = "Bearer " + Prefs.getString("token", " ")
        userService.fetchUserListInOrg(token, request).enqueue(object : Callback<List<RespChatUsers>> {
            override fun onFailure(call: Call<List<RespChatUsers>>, t: Throwable) {
                Log.i("failed", "failed")
                // Same guard as in onResponse, because requireView throws once the view has been
                // destroyed.
                if (view == null) return
                requireView().findViewById<ProgressBar>(R.id.pbChatUsers).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.llNoItemError).visibility = View.VISIBLE
            }

            override fun onResponse(call: Call<List<RespChatUsers>>, response: Response<List<RespChatUsers>>) {
                // The view may already be gone when the answer arrives
                if (view == null) return
                requireView().findViewById<ProgressBar>(R.id.pbChatUsers).visibility = View.GONE
                // A 200 with a null body counts as empty, and so does any other code. For example,
                // a 401 ends up showing the empty-state layout.
                val users = if (response.code() == 200) response.body() ?: listOf() else listOf()
                requireView().findViewById<LinearLayout>(R.id.llNoItemError).visibility =
                    if (users.isEmpty()) View.VISIBLE else View.GONE
                // A new adapter is set on each response. The click listener overrides nothing, so
                // taps get VideoClickListner's default behaviour.
                requireView().findViewById<RecyclerView>(R.id.rvChatUsers).adapter =
                    AdminChatPeopleAdapter(requireContext(), users, object : VideoClickListner {})
            }
        })
    }
}
