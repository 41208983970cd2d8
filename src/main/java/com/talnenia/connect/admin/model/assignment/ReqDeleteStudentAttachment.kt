/*
 * Holds three ids that Gson, without annotations, names after the properties as spelled.
 */
package com.talnenia.connect.admin.model.assignment

data class ReqDeleteStudentAttachment(

    var attachementId: String? = "",
    var orgId: String? = "",
    var submissionId: String? = ""
)
