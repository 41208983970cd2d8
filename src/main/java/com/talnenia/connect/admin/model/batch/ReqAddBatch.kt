/*
 * Holds the request fields for adding a batch. All fields are mutable and nullable, and only
 * instantApprove defaults to non-null false.
 */
package com.talnenia.connect.admin.model.batch

data class ReqAddBatch(
    var name: String? = null,
    var orgId: String? = null,
    var isPublic: Boolean? = null,
    var courseOffered: List<String>? = null,
    var instantApprove: Boolean? = false,
    var params: String? = null
)
