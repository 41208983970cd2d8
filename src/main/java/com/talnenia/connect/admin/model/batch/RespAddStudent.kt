/*
 * Holds the reply to adding a student: one optional message, null by default.
 */
package com.talnenia.connect.admin.model.batch

data class RespAddStudent (
        val message: String? = null
)
