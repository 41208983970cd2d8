/*
 * Request body for one enquiry, nesting a Detail record together with an integer status.
 */
package com.talnenia.connect.admin.model.enquiry

data class ReqStoreEnquiry(
    var enquiryType: String? = null,
    var comments: String? = null,
    var details: Detail? = null,
    var enquiry: String? = null,
    var orgId: String? = null,
    var status: Int? = null
)
