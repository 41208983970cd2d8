/*
 * Response body holding one optional message string, null when it is absent.
 */
package com.talnenia.connect.admin.model.enquiry

data class RespSendSms(
    var message: String? = null
)
