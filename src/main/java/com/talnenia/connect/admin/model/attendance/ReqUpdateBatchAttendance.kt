/*
 * Applies one present flag to a list of attendance ids, defaulting to absent.
 */
package com.talnenia.connect.admin.model.attendance

data class ReqUpdateBatchAttendance(
    var attendanceId: List<String>? = listOf(),
    var present: Boolean? = false
)
