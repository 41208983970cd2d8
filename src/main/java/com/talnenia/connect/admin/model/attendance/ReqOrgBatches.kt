/*
 * Request body carrying a single orgId, null unless one is set.
 */
package com.talnenia.connect.admin.model.attendance

data class ReqOrgBatches(
    var orgId: String? = null
)
