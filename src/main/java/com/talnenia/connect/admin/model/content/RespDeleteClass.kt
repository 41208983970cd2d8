/*
 * Response to deleting a class, carrying only a message string.
 */
package com.talnenia.connect.admin.model.content

data class RespDeleteClass(
    var message: String? = ""
)
