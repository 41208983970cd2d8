package com.talnenia.connect.admin.model.assignment

/**
 * Request body naming one assignment and its organisation.
 */
data class ReqAssignmentDetails(
    var assignmentId: String? = null,
    var orgId: String? = null
)
