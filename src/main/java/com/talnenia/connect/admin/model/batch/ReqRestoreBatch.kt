/*
 * Request body carrying several batch ids under the single key batchId.
 */
package com.talnenia.connect.admin.model.batch

data class ReqRestoreBatch(
    var batchId: List<String>? = null
)
