/*
 * Response listing batches; both the list and its entries may be null.
 */
package com.talnenia.connect.admin.model.attendance

data class RespOrgBatches(
    val batches: List<BatchesItem?>? = null
)
