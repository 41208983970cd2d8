/*
 * Lists an organization's enquiries, reloads them every time the screen resumes, and lets the user
 * text an enquirer. onCreate observes the injected view model's LiveData for loading state,
 * errors, the enquiry list and SMS results. setupUI stores a callback object in the companion's
 * static field, so code outside the activity can open the message sheet or send an SMS through it.
 * The activity remembers which callback it stored. On destroy it swaps in a no-op only if the
 * field still holds its own callback, so it never overwrites a callback installed by a newer
 * instance.
 */
package com.talnenia.connect.admin.views.enquiry.activity

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager

import com.connect.talnenia.R
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.admin.model.enquiry.ReqFetchEnquiry
import com.talnenia.connect.admin.model.enquiry.ReqSendSms
import com.talnenia.connect.admin.model.enquiry.RespFetchEnquiry
import com.talnenia.connect.admin.views.enquiry.adapter.EnquiryAdapter
import com.talnenia.connect.admin.views.enquiry.fragment.MessageEnquiryBottomFragment
import com.talnenia.connect.admin.views.enquiry.viewmodel.EnquiryViewModel
import com.talnenia.connect.utils.Utils

import kotlinx.android.synthetic.main.activity_enquiry_list.*
import kotlinx.android.synthetic.main.activity_enquiry_list.view.*

import org.koin.android.ext.android.inject

class EnquiryListActivity : AppCompatActivity() {

    private val enquiryViewModel : EnquiryViewModel by inject()
    private val utils : Utils by inject()
    /**
     * Holds the callback this instance stored in the companion, so onDestroy can tell whether a
     * later instance has since replaced it.
     */
    private var ownEnquiryListInterface : EnquiryListInterface? = null

    companion object{
        /**
         * Static and lateinit, so reading it before any instance has run setupUI throws. It holds
         * the callback of the most recently set-up activity.
         */
        lateinit var enquiryListInterface : EnquiryListInterface

        /**
         * Stored in the static field when the owning activity is destroyed; both methods ignore
         * their arguments.
         */
        private val noOpEnquiryListInterface = object : EnquiryListInterface {
            override fun onSendSMS(mobileNum: String, message: String) {}
            override fun onOpenSendMessage(mobileNum: String?) {}
        }
    }
    interface EnquiryListInterface
    {
        fun onSendSMS(mobileNum : String, message : String)
        fun onOpenSendMessage(mobileNum : String?)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_enquiry_list)

        setupUI()

        enquiryViewModel.enquiryLoader().observe(this,
            Observer { loading ->
                pbEnquiry.visibility = if (loading) View.VISIBLE else View.GONE
            })

        enquiryViewModel.enquiryError().observe(this,
            Observer { error ->
                utils.showError(error)
            })

        // A null list is ignored, leaving the current list on screen. Any non-null list, including
        // an empty one, is passed to setupRV.
        enquiryViewModel.fetchEnquiryResponse().observe(this,
            Observer<List<RespFetchEnquiry>> { enquiryList ->
                if (enquiryList != null) {
                    setupRV(enquiryList)
                }
            })

        enquiryViewModel.sendSmsResponse().observe(this,
            Observer { respSendSms->
                utils.showMessage(respSendSms.message)
            })

    }

    private fun setupUI() {
        admin_toolbar.tvAdminToolbarHeading.text = getString(R.string.manage_enquiries)

        admin_toolbar.setOnClickListener {
            super.onBackPressed()
        }

        mcvAddEnquiry.setOnClickListener {
            startActivity(Intent(this, EnquiryAddActivity::class.java))
        }

        enquiryListInterface = object :EnquiryListInterface{

            override fun onSendSMS(mobileNum: String, message: String) {
                callSendSmsAPI(mobileNum,message)
            }

            override fun onOpenSendMessage(mobileNum: String?) {
                // Null, empty and whitespace-only numbers show an error instead of opening the
                // sheet; for example, " " is rejected.
                if(!mobileNum.isNullOrBlank()){
                    val messageEnquiryBottomFragment = MessageEnquiryBottomFragment(mobileNum)
                    messageEnquiryBottomFragment.show(supportFragmentManager,"Enquiry SMS")
                }
                else
                    utils.showError("Mobile number is empty")
            }
        }
        ownEnquiryListInterface = enquiryListInterface
    }

    /**
     * Shows the progress bar right away instead of waiting for the loader LiveData, then requests
     * enquiries for the organization saved under "my_organization".
     */
    private fun callFetchAllEnquiriesAPI() {
        pbEnquiry.visibility = View.VISIBLE
        val reqFetchEnquiry = ReqFetchEnquiry(
            Prefs.getString("my_organization","")
        )
        enquiryViewModel.fetchAllEnquiries(reqFetchEnquiry)
    }

    private fun callSendSmsAPI(mobileNum : String, message:String) {
        val reqSendSMS = ReqSendSms(
            listOf(mobileNum),
            message,
            Prefs.getString("my_organization","")
        )
        enquiryViewModel.sendSMS(reqSendSMS)
    }

    /**
     * An empty list shows the no-items layout and hides the RecyclerView. Otherwise every call
     * creates a new layout manager and adapter rather than updating the existing ones.
     */
    private fun setupRV(enquiryList: List<RespFetchEnquiry>) {
        if (enquiryList.isEmpty()) {
            llNoItemError.visibility= View.VISIBLE
            rvEnquiry.visibility = View.GONE
        } else {
            llNoItemError.visibility = View.GONE
            rvEnquiry.visibility = View.VISIBLE
            rvEnquiry.layoutManager = LinearLayoutManager(this)
            val enquiryAdapter = EnquiryAdapter(enquiryList, this)
            rvEnquiry.adapter = enquiryAdapter
        }
    }

    /**
     * Fetching here rather than in onCreate reloads the list whenever the activity returns to the
     * foreground, for example after EnquiryAddActivity closes.
     */
    override fun onResume() {
        super.onResume()
        callFetchAllEnquiriesAPI()
    }

    override fun onDestroy() {
        super.onDestroy()
        enquiryViewModel.disposeElements()
        // Compares by identity (===), so the no-op is installed only while the field still holds
        // this instance's callback.
        if (ownEnquiryListInterface != null && enquiryListInterface === ownEnquiryListInterface) {
            enquiryListInterface = noOpEnquiryListInterface
        }
        ownEnquiryListInterface = null
    }

}
