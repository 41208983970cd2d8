/*
 * Response body holding one optional message string, null when it is absent.
 */
package com.talnenia.connect.admin.model.batch

data class RespApprovePendingStudents(
    var message: String? = null
)
