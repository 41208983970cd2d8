/*
 * Gson request body pairing a tutorFeeId with an orgId, both nullable and defaulting to null.
 */
package com.talnenia.connect.admin.model.payment

import com.google.gson.annotations.SerializedName

data class ReqTutorTransactionInit(

    @SerializedName("tutorFeeId")
    var tutorFeeId: String? = null,

    @SerializedName("orgId")
    var orgId: String? = null
){

}
