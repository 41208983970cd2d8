/*
 * Names one student, one assignment and an org for Gson; unset nulls are omitted by default.
 */
package com.talnenia.connect.admin.model.assignment

import com.google.gson.annotations.SerializedName

data class ReqSendIndividualNotifications(

    @SerializedName("studentId")
    var studentId: String? = null,

    @SerializedName("assignmentId")
    var assignmentId: String? = null,

    @SerializedName("orgId")
    var orgId: String? = null
)
