/*
 * Request body carrying a single orgId, null unless one is set.
 */
package com.talnenia.connect.admin.model.enquiry

data class ReqFetchOrgCourses(
    var orgId: String? = null
)
