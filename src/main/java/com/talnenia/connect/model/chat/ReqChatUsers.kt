/*
 * Request body holding only the organisation id, orgId, which may be null.
 */
package com.talnenia.connect.model.chat

data class ReqChatUsers(
    var orgId: String? = null
)
