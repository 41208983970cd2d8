/*
 * Response to a content file delete, carrying only a message string.
 */
package com.talnenia.connect.admin.model.content

data class RespContentFileDelete(
    var message: String? = ""
)
