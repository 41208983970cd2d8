/*
 * Pairs message text with a list of mobile numbers and an organisation id. The list defaults to
 * empty, not null.
 */
package com.talnenia.connect.admin.model.batch

data class ReqSendMessage(
    var message: String? = "",
    var mobiles: List<String>? = emptyList(),
    var orgId: String? = ""
)
