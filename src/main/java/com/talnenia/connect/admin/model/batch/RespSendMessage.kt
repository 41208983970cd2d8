/*
 * Carries just one nullable message, empty unless another value is given.
 */
package com.talnenia.connect.admin.model.batch

data class RespSendMessage(
    var message: String? = ""
)
