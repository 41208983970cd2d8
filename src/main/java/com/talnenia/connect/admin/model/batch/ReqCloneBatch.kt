/*
 * Holds a batch id, a name and an organisation id. Each is nullable and defaults to an empty
 * string.
 */
package com.talnenia.connect.admin.model.batch

data class ReqCloneBatch(
    var batchId: String? = "",
    var name: String? = "",
    var orgId: String? = ""
)
