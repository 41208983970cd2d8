/*
 * Response body holding one optional message string, null when it is absent.
 */
package com.talnenia.connect.admin.model.content

data class RespLectureDelete(
    var message: String? = null
)
