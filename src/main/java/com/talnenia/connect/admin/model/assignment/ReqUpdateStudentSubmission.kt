/*
 * Request model for updating a student submission; every field is nullable but defaults to an
 * empty list or empty string.
 */
package com.talnenia.connect.admin.model.assignment

data class ReqUpdateStudentSubmission (

    var attachement : List<String>? = emptyList(),
    var orgId : String? = "",
    var submissionId : String? = "",
)
