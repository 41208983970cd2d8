/*
 * Gson request body that returns Razorpay checkout results together with the tutor fee and
 * organisation they belong to.
 */
package com.talnenia.connect.admin.model.tutorpayment

import com.google.gson.annotations.SerializedName

/**
 * The three Razorpay fields map to snake_case JSON keys, while tutorFeeId and orgId stay
 * camelCase.
 */
data class ReqTutorPaymentcallBack(

	@field:SerializedName("razorpay_signature")
	var razorpaySignature: String? = null,

	@field:SerializedName("tutorFeeId")
	var tutorFeeId: String? = null,

	@field:SerializedName("razorpay_order_id")
	var razorpayOrderId: String? = null,

	@field:SerializedName("razorpay_payment_id")
	var razorpayPaymentId: String? = null,

	@field:SerializedName("orgId")
	var orgId: String? = null
)
