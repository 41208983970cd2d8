/*
 * Request body sending one message text to several mobile numbers.
 */
package com.talnenia.connect.admin.model.enquiry

data class ReqSendSms(
    var mobiles: List<String>? = null,
    var message: String? = null,
    var orgId: String? = null
)
