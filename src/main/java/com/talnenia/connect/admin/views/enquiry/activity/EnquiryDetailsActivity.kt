/*
 * Shows one enquiry passed in through the intent extra "enquiry" and lets the admin delete it.
 * onCreate stores the extra, fills the detail views in setupUI, then observes the view model's
 * error and delete-response streams. A tap on the toolbar's delete icon sends the enquiry's id to
 * the view model. A delete response shows a confirmation and closes the screen, and onDestroy
 * calls the view model's disposeElements.
 */
package com.talnenia.connect.admin.views.enquiry.activity

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import com.connect.talnenia.R
import com.talnenia.connect.admin.model.enquiry.ReqDeleteEnquiry
import com.talnenia.connect.admin.model.enquiry.RespDeleteEnquiry
import com.talnenia.connect.admin.model.enquiry.RespFetchEnquiry
import com.talnenia.connect.admin.views.enquiry.viewmodel.EnquiryViewModel
import com.talnenia.connect.utils.Utils
import org.koin.android.ext.android.inject

class EnquiryDetailsActivity : AppCompatActivity() {
    private val enquiryViewModel: EnquiryViewModel by inject()
    private val utils: Utils by inject()
    /**
     * Stays null when the intent has no "enquiry" extra; the safe calls in setupUI then give every
     * detail view null text.
     */
    private var enquiry: RespFetchEnquiry? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_enquiry_details)

        // Has to run before setupUI, which reads enquiry only once and never refreshes the views.
        intent.getParcelableExtra<RespFetchEnquiry>("enquiry")?.let {
            this.enquiry = it
        }
        setupUI()
        enquiryViewModel.enquiryError().observe(this, Observer {
            utils.showError(it)
        })

        // Every emission is treated as success, whatever its value, so a confirmation shows and
        // the screen closes.
        enquiryViewModel.deleteEnquiryResponse().observe(this, Observer<RespDeleteEnquiry?> {
            utils.showMessage("Enquiry deleted successfully")
            super.onBackPressed()
        })
    }

    private fun setupUI() {
        val toolbar = findViewById<View>(R.id.admin_toolbar)
        val heading = toolbar.findViewById<TextView>(R.id.tvAdminToolbarHeading)
        heading.text = getString(R.string.enquiry_details)

        // A tap anywhere on the toolbar goes back, except on the delete icon, whose own listener
        // takes the tap.
        findViewById<View>(R.id.admin_toolbar).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                onBackPressed()
            }
        })

        val toolbarForDelete = findViewById<View>(R.id.admin_toolbar)

        toolbarForDelete.findViewById<ImageView>(R.id.imgDelete).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                callDeleteEnquiryAPI()
            }
        })

        //set data
        findViewById<TextView>(R.id.tvStudentName).text = enquiry?.details?.name
        findViewById<TextView>(R.id.tvStudentPhone).text = enquiry?.details?.phone
        findViewById<TextView>(R.id.tvStudentEmail).text = enquiry?.details?.email
        findViewById<TextView>(R.id.tvCity).text = enquiry?.details?.city
        findViewById<TextView>(R.id.tvState).text = enquiry?.details?.state
        findViewById<TextView>(R.id.tvParentsName).text = enquiry?.details?.parentName
        findViewById<TextView>(R.id.tvParentPhone).text = enquiry?.details?.parentPhone
        findViewById<TextView>(R.id.tvClass).text = enquiry?.details?.`class`
        findViewById<TextView>(R.id.tvInstitute).text = enquiry?.details?.institute
        findViewById<TextView>(R.id.tvCourse).text = enquiry?.details?.course?.name
        findViewById<TextView>(R.id.tvEnquiry).text = enquiry?.enquiry
        findViewById<TextView>(R.id.tvPersonalComments).text = enquiry?.comments
        findViewById<TextView>(R.id.tvEnquiryType).text = enquiry?.enquiryType

    }

    private fun callDeleteEnquiryAPI() {
        // The request always carries a one-element list; if enquiry is null, that element is null.
        val req = ReqDeleteEnquiry(listOf(enquiry?._id))
        enquiryViewModel.deleteEnquiry(req)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Runs on every destroy of this activity, not only when the user leaves the screen.
        enquiryViewModel.disposeElements()
    }
}
