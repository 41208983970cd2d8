/*
 * Holds the reply to a tutor payment start request; Gson fills each field from its JSON key and
 * leaves any missing key null.
 */
package com.talnenia.connect.admin.model.tutorpayment

import com.google.gson.annotations.SerializedName

data class RespTutorPaymentInit(

    @SerializedName("amount")
    val amount: Int?               = null,

    @SerializedName("message")
    val message: String?           = null,

    @SerializedName("razorpayOrderId")
    val razorpayOrderId: String?   = null,

    @SerializedName("transactionId")
    val transactionId: String?     = null
)
