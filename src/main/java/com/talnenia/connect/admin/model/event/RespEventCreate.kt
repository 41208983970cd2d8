/*
 * Response body holding one optional message string, null when it is absent.
 */
package com.talnenia.connect.admin.model.event

data class RespEventCreate(
    var message: String? = null
)
