/*
 * Response body whose only field is the returned batch id string.
 */
package com.talnenia.connect.admin.model.batch

data class RespAddBatch(
    var batchId: String? = null
)
