/*
 * Reply to a batch update, carrying one message that defaults to empty, not null.
 */
package com.talnenia.connect.admin.model.batch

data class RespBatchUpdate (
    var message: String? = ""
)
