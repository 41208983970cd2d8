/*
 * Response body holding one optional message string, null when it is absent.
 */
package com.talnenia.connect.admin.model.fees

data class RespStoreStudentInstallment(
    var message: String? = null
)
