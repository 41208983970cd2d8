/*
 * Carries fileId and orgId as nullable strings that default to empty.
 */
package com.talnenia.connect.admin.model.content

data class ReqContentFileDelete(
    var fileId: String? = "",
    var orgId: String? = "",
)
