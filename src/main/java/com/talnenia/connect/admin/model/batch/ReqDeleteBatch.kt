/*
 * Request body carrying a single batch id, null unless one is set.
 */
package com.talnenia.connect.admin.model.batch

data class ReqDeleteBatch(
    var batchId: String? = null
)
