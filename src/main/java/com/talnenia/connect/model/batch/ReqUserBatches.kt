/*
 * Request body naming whose batches to fetch: userId within orgId. Both are nullable.
 */
package com.talnenia.connect.model.batch

data class ReqUserBatches(
    var userId: String? = null,
    var orgId: String? = null
)
