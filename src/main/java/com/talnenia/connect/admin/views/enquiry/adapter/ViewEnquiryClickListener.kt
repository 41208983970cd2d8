/*
 * Click handler on an enquiry row that starts EnquiryDetailsActivity from the row's context. The
 * whole enquiry is placed under the "enquiry" extra, so RespFetchEnquiry must be a type that
 * Intent extras accept.
 */
package com.talnenia.connect.admin.views.enquiry.adapter

import android.content.Intent
import android.view.View
import com.talnenia.connect.admin.model.enquiry.RespFetchEnquiry
import com.talnenia.connect.admin.views.enquiry.activity.EnquiryDetailsActivity

/**
 * Opens the details of an enquiry.
 */
class ViewEnquiryClickListener(
    private val itemView: View,
    private val enquiry: RespFetchEnquiry
) : View.OnClickListener {
    override fun onClick(v: View?) {
        val intent = Intent(itemView.context, EnquiryDetailsActivity::class.java)
        intent.putExtra("enquiry", enquiry)
        itemView.context.startActivity(intent)
    }
}
