/*
 * Request body that sends the three razorpay payment values together with the cart and
 * organisation ids.
 */
package com.talnenia.connect.admin.model.store

import com.google.gson.annotations.SerializedName

/**
 * The razorpay_* keys are snake_case while cartId and orgId are camelCase; cartId is read-only.
 */
data class ReqAdminStoreCallback(
        @SerializedName("razorpay_signature") var razorpaySignature: String? = null,
        @SerializedName("cartId") val cartId: String? = null,
        @SerializedName("razorpay_order_id") var razorpayOrderId: String? = null,
        @SerializedName("razorpay_payment_id") var razorpayPaymentId: String? = null,
        @SerializedName("orgId") var orgId: String? = null
)
