/*
 * Single nullable message field, empty text unless a value is passed in.
 */
package com.talnenia.connect.admin.model.batch

data class RespNotifyStudent(
    var message: String? = ""
)
