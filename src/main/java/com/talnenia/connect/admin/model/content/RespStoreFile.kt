/*
 * Response body holding one optional message string, null when it is absent.
 */
package com.talnenia.connect.admin.model.content

data class RespStoreFile(
    var message: String? = null
)
