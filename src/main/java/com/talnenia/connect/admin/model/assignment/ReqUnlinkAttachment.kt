/*
 * Holds attachment, assignment and org ids, each null by default, which Gson maps to JSON keys
 * that match the property names.
 */
package com.talnenia.connect.admin.model.assignment

import com.google.gson.annotations.SerializedName

data class ReqUnlinkAttachment(
    @SerializedName("attachementId")
    var attachementId: String? = null,
    @SerializedName("assignmentId")
    var assignmentId: String? = null,
    @SerializedName("orgId")
    var orgId: String? = null
)
