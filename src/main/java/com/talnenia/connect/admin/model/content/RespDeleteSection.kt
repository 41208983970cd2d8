/*
 * Response to deleting a section, carrying only a message string.
 */
package com.talnenia.connect.admin.model.content

data class RespDeleteSection(
    var message: String? = ""
)
