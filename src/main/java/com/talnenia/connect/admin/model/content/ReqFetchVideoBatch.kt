/*
 * Wraps a single batchId, a nullable string defaulting to empty.
 */
package com.talnenia.connect.admin.model.content

data class ReqFetchVideoBatch(
    var batchId: String? = "",
)
