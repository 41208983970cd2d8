/*
 * Loads the admin's institute details when the view is created and shows the institute name and
 * its about-us text. The request carries the organization ID and a bearer token read from Prefs.
 * It runs asynchronously through Retrofit's enqueue, so the callbacks arrive after onViewCreated
 * returns. Only a 200 answer is used: about-us text that DetectHtml recognises as HTML goes
 * straight into the WebView, and other text is first converted by utils.getHtmlString. A failed
 * call is only logged.
 */
package com.talnenia.connect.admin.views.main.fragment

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.connect.talnenia.R
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.model.myinstitute.ReqMyInstituteDetail
import com.talnenia.connect.model.myinstitute.RespMyinstituteDetails
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.retrofit.UserService
import com.talnenia.connect.utils.DetectHtml
import com.talnenia.connect.utils.Utils
import org.koin.android.ext.android.inject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CoachingInfoFragment : Fragment() {
    /**
     * Built when the fragment is constructed instead of being injected like the helpers below.
     */
    val userService:UserService = ApiUtils.getUserService()
    private val detectHtml: DetectHtml by inject()
    private val utils:Utils by inject()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_coaching_info, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        callMyInstituteApi()
    }
    fun callMyInstituteApi(){
        val request = ReqMyInstituteDetail()
        request.orgId= Prefs.getString("my_organization", "")
        val token = "Bearer " + Prefs.getString("token", " ")
        userService
            .getMyInstituteData(token, request)
            .enqueue(object : Callback<RespMyinstituteDetails> {
                override fun onFailure(call: Call<RespMyinstituteDetails>, t: Throwable) {
                    Log.i("failed","failed")
                }

                override fun onResponse(
                    call: Call<RespMyinstituteDetails>,
                    response: Response<RespMyinstituteDetails>
                ) {
                    // The view may already be gone when the answer arrives
                    if (view == null) return
                    // Any other status, including error codes that Retrofit still hands to
                    // onResponse, leaves the screen as the layout defined it.
                    if(response.code()==200){
                        val response = response.body()
                        // When aboutUs is null the WebView stays empty, but the name is still
                        // filled in below.
                        if(response!!.aboutUs!=null){
                            if(detectHtml.isHtml(response?.aboutUs)){
                                // Loaded with the text/html MIME type, so the markup is rendered
                                // rather than shown as plain text.
                                requireView().findViewById<WebView>(R.id.wvCoachingInfo).loadDataWithBaseURL(null,response?.aboutUs
                                        , "text/html", null, null)
                            }else{
                                // Plain text is wrapped by utils.getHtmlString first, so both
                                // branches give the same WebView HTML.
                                requireView().findViewById<WebView>(R.id.wvCoachingInfo).loadDataWithBaseURL(null,utils.getHtmlString(response.aboutUs!!)
                                    , "text/html", null, null)
                            }
                        }
                       // A null or blank name keeps whatever the TextView already shows.
                       if(!response.name.isNullOrBlank()){
                           requireView().findViewById<TextView>(R.id.tvCoachingName).text=response.name
                       }
                    }
                }

            })
    }

}
