/*
 * Request body carrying a single orgId, null unless one is set.
 */
package com.talnenia.connect.admin.model.event

data class ReqViewEvents(
    var orgId: String? = null
)
