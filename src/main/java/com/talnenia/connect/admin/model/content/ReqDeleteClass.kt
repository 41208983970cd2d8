/*
 * Pairs classId with orgId; both are nullable strings defaulting to empty.
 */
package com.talnenia.connect.admin.model.content

data class ReqDeleteClass(
    var classId: String? = "",
    var orgId: String? = ""
)
