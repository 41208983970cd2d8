/*
 * Wraps one nullable messages string, empty unless another value is given.
 */
package com.talnenia.connect.admin.model.feedback

data class RespAdminFeedback (
    var messages: String ?= ""
)
