/*
 * Wraps one nullable studentFeeId, which Gson maps to the key studentFeeId.
 */
package com.talnenia.connect.admin.model.fees

import com.google.gson.annotations.SerializedName

data class ReqDeleteStudentFees(
    @SerializedName("studentFeeId")
    var studentFeeId: String? = null
)
