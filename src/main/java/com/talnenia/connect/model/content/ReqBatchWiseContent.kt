/*
 * Request body that selects content by a single nullable batchId.
 */
package com.talnenia.connect.model.content

data class ReqBatchWiseContent(
    var batchId: String? = null
)
