/*
 * Wraps one nullable message string whose default is an empty string.
 */
package com.talnenia.connect.admin.model.batch

data class RespCloneBatch(
    var message: String? = ""
)
