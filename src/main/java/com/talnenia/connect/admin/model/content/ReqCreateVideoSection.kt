/*
 * Holds classId, description and name as nullable strings that default to empty.
 */
package com.talnenia.connect.admin.model.content

data class ReqCreateVideoSection(
    var classId: String? = "",
    var description: String? = "",
    var name: String? = ""
)
