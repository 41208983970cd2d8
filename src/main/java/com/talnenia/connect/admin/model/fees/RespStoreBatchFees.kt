/*
 * Response body whose single field is named messages, not message.
 */
package com.talnenia.connect.admin.model.fees

data class RespStoreBatchFees(
    var messages: String? = null
)
