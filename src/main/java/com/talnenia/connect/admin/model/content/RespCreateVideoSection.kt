/*
 * Response to creating a video section, carrying only a message string.
 */
package com.talnenia.connect.admin.model.content

data class RespCreateVideoSection(
    var message: String? = ""
)
