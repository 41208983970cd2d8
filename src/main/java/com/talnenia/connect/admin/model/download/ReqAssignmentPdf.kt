/*
 * Request body naming one assignment and the organisation it belongs to.
 */
package com.talnenia.connect.admin.model.download

data class ReqAssignmentPdf(
    var assignmentId: String? = null,
    var orgId: String? = null
)
