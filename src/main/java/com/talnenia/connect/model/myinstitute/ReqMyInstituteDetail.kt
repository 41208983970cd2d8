/*
 * Request body asking for one organisation's details by a nullable orgId.
 */
package com.talnenia.connect.model.myinstitute

data class ReqMyInstituteDetail(
    var orgId: String? = null
)
