/*
 * Gson response to fee initiation, giving the amount, a message, a Razorpay order id and a
 * transaction id.
 */
package com.talnenia.connect.model.fees

import com.google.gson.annotations.SerializedName

/**
 * The amount is a nullable Int with no unit stated; any missing key gives null.
 */
data class RespStudentFeeInit(
    @SerializedName("amount") val amount: Int? = null,
    @SerializedName("message") val message: String? = null,
    @SerializedName("razorpayOrderId") val razorpayOrderId: String? = null,
    @SerializedName("transactionId") val transactionId: String? = null
)
