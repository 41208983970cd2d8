/*
 * Gson request body that pairs the Razorpay order id, payment id and signature with this app's fee
 * and organisation ids.
 */
package com.talnenia.connect.model.fees

import com.google.gson.annotations.SerializedName

/**
 * Fields are mutable vars so they can be filled in after construction.
 */
data class ReqStudentfeeCallback(
    @SerializedName("razorpay_signature"  ) var razorpaySignature  : String? = null,
    @SerializedName("razorpay_order_id"   ) var razorpayOrderId    : String? = null,
    @SerializedName("studentFeeId"        ) var studentFeeId       : String? = null,
    @SerializedName("razorpay_payment_id" ) var razorpayPaymentId  : String? = null,
    @SerializedName("orgId"               ) var orgId              : String? = null
)
