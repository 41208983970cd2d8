/*
 * Response body carrying a single url string, null when it is absent.
 */
package com.talnenia.connect.admin.model.download

data class RespAssignmentPdf(
    var url: String? = null
)
