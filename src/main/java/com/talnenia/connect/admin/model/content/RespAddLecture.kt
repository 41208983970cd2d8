/*
 * Response body holding one optional message string, null when it is absent.
 */
package com.talnenia.connect.admin.model.content

data class RespAddLecture(
    var message: String? = null
)
