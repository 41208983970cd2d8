/*
 * Gson request body naming which student fee, in which organisation, to start paying.
 */
package com.talnenia.connect.model.fees

import com.google.gson.annotations.SerializedName

data class ReqStudentfeeInit(

    @SerializedName("studentFeeId" ) var studentFeeId: String? = null,

    @SerializedName("orgId"        ) var orgId       : String? = null

)
