/*
 * Holds about, name, orgId and a batches list; defaults are empty strings and an empty list, yet
 * every field accepts null.
 */
package com.talnenia.connect.admin.model.content

data class ReqCreateVideoClass(
    var about: String? = "",
    var batches: List<String>? = listOf(),
    var name: String? = "",
    var orgId: String? = "",
)
