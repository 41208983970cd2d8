/*
 * Request body listing enquiry ids; both the list and its entries may be null.
 */
package com.talnenia.connect.admin.model.enquiry

data class ReqDeleteEnquiry(
    var enquiryId: List<String?>? = null
)
