/*
 * Gson request body holding one nullable orgId, serialized under that same key.
 */
package com.talnenia.connect.admin.model.payment

import com.google.gson.annotations.SerializedName

data class ReqTutorPendingPayment(

    @SerializedName("orgId")
    var orgId: String? = null
){}
