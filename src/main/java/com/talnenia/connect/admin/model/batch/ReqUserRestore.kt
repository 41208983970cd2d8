/*
 * Request that pairs one org id with a list of user ids.
 */
package com.talnenia.connect.admin.model.batch

data class ReqUserRestore (
    var orgId  : String?       = null,
    var userId  : List<String>?       = null,
)
