/*
 * Has the same one-message shape as the store response, defaulting to empty.
 */
package com.talnenia.connect.admin.model.attendance

data class RespUpdateBatchAttendance(
    var message: String? = ""
)
