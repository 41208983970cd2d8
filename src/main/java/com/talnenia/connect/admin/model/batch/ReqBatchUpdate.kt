/*
 * Carries edits to a batch identified by batchId. Unlike ReqAddBatch, isPublic defaults to false
 * and courseOffered to an empty list.
 */
package com.talnenia.connect.admin.model.batch

data class ReqBatchUpdate(
    var batchId: String? = "",
    var courseOffered: List<String>? = emptyList(),
    var instantApprove: Boolean? = false,
    var isPublic: Boolean? = false,
    var name: String? = ""
)
