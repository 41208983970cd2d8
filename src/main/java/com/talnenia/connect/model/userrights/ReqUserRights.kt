/*
 * Request body for a user's rights: the orgId, a platform string and an Int role.
 */
package com.talnenia.connect.model.userrights

data class ReqUserRights(
    var orgId: String? = null,
    var platform: String? = null,
    var role: Int? = null
)
