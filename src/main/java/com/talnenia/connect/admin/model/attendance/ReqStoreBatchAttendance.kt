/*
 * Bundles a batch's attendance for one date, with org id, SMS flag and one entry per user.
 */
package com.talnenia.connect.admin.model.attendance

data class ReqStoreBatchAttendance(
    var batchId: String? = "",
    var date: String? = "",
    var orgId: String? = "",
    var sendSms: Boolean? = false,
    var userDetails: List<UserDetail>? = listOf()
) {
    /**
     * An entry defaults to absent, since present starts as false.
     */
    data class UserDetail(
        var name: String? = "",
        var present: Boolean? = false,
        var userId: String? = ""
    )
}
