/*
 * Response to creating a video class, carrying only a message string.
 */
package com.talnenia.connect.admin.model.content

data class RespCreateVideoClass(
    var message: String? = ""
)
