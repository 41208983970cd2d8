/*
 * Response body holding one optional message string, null when it is absent.
 */
package com.talnenia.connect.admin.model.fees

data class RespUpdateIndividualStudent(
    var message: String? = null
)
