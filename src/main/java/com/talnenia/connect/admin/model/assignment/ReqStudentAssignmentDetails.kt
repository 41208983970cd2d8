/*
 * Holds student, submission and org ids, all nullable and null by default, which Gson maps to JSON
 * keys of the same names.
 */
package com.talnenia.connect.admin.model.assignment

import com.google.gson.annotations.SerializedName

data class ReqStudentAssignmentDetails(
    @SerializedName("studentId")
    var studentId: String? = null,
    @SerializedName("submissionId")
    var submissionId: String? = null,
    @SerializedName("orgId")
    var orgId: String? = null
)
