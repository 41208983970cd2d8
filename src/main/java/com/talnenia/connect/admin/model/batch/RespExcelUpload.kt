/*
 * Holds only a nullable message string, set to an empty string by default.
 */
package com.talnenia.connect.admin.model.batch

data class RespExcelUpload(
    var message: String? = ""
)
