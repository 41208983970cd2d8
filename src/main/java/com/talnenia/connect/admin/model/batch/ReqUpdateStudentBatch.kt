/*
 * Request that pairs a list of batch strings with an org id and a user id.
 */
package com.talnenia.connect.admin.model.batch

/**
 * Defaults are an empty list and empty strings rather than null.
 */
data class ReqUpdateStudentBatch (
    var batches  : List<String>?       = emptyList(),
    var orgId  : String?       = "",
    var userId  : String?       = ""
)
