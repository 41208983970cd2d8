/*
 * Holds batches, classId and name; defaults are an empty list and empty strings, yet each accepts
 * null.
 */
package com.talnenia.connect.admin.model.content

data class ReqUpdateVideoClass(
    var batches: List<String>? = listOf(),
    var classId: String? = "",
    var name: String? = ""
)
