/*
 * Carries a single nullable message string that defaults to empty.
 */
package com.talnenia.connect.admin.model.attendance

data class RespStoreBatchAttendance(
    var message: String? = ""
)
