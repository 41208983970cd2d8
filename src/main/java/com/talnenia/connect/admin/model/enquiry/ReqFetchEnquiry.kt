/*
 * Request body carrying a single orgId, null unless one is set.
 */
package com.talnenia.connect.admin.model.enquiry

data class ReqFetchEnquiry(
    var orgId: String? = null
)
