/*
 * Holds one nullable message text that starts as an empty string.
 */
package com.talnenia.connect.admin.model.batch

data class RespChangeStudentPassword(
    var message: String? = ""
)
