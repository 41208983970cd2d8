/*
 * Pairs an assignment id with an org id, both defaulting to empty strings.
 */
package com.talnenia.connect.admin.model.assignment

data class ReqFetchStudentSubmission(

    var assignmentId: String? = "",
    var orgId: String? = "",
)
