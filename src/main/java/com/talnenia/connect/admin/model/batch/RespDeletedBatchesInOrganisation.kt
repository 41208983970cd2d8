/*
 * Pairs a nullable list of Batch items, empty by default, with a message.
 */
package com.talnenia.connect.admin.model.batch

data class RespDeletedBatchesInOrganisation(
    var batch: List<Batch>? = emptyList(),
    var message: String? = ""
)
