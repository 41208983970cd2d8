/*
 * Click handler on an enquiry row. It passes the enquirer's phone, or null when the details are
 * missing, to the onOpenSendMessage callback held statically on EnquiryListActivity.
 */
package com.talnenia.connect.admin.views.enquiry.adapter

import android.view.View
import com.talnenia.connect.admin.model.enquiry.RespFetchEnquiry
import com.talnenia.connect.admin.views.enquiry.activity.EnquiryListActivity

/**
 * Opens the message sheet for the enquirer's phone number.
 */
class SendMessageClickListener(
    private val enquiry: RespFetchEnquiry
) : View.OnClickListener {
    override fun onClick(v: View?) {
        EnquiryListActivity.enquiryListInterface.onOpenSendMessage(enquiry.details?.phone)
    }
}
