/*
 * Request body pairing a list of user ids with one orgId.
 */
package com.talnenia.connect.admin.model.batch

data class ReqUserDelete(
    var userId: List<String>? = null,
    var orgId: String? = null
)
