/*
 * Gson response model for a payment record, mapping mixed snake_case and camelCase JSON keys,
 * including _id and __v, onto Kotlin properties.
 */
package com.talnenia.connect.admin.model.payment

import com.google.gson.annotations.SerializedName

/**
 * All sixteen properties are nullable vals defaulting to null, so keys absent from the JSON stay
 * null; deletedAt is typed Any?, so its JSON value can take any shape.
 */
data class RespTutorCallback(

    @SerializedName("amount")
	val amount: Int? = null,

    @SerializedName("created_at")
	val createdAt: String? = null,

    @SerializedName("userId")
	val userId: String? = null,

    @SerializedName("orgId")
	val orgId: String? = null,

    @SerializedName("paymentType")
	val paymentType: String? = null,

    @SerializedName("deletedAt")
	val deletedAt: Any? = null,

    @SerializedName("expires_at")
	val expiresAt: String? = null,

    @SerializedName("updated_at")
	val updatedAt: String? = null,

    @SerializedName("__v")
	val V: Int? = null,

    @SerializedName("noOfUsers")
	val noOfUsers: Int? = null,

    @SerializedName("noOfMessages")
	val noOfMessages: Int? = null,

    @SerializedName("razorpayPaymentId")
	val razorpayPaymentId: String? = null,

    @SerializedName("razorpaySignature")
	val razorpaySignature: String? = null,

    @SerializedName("_id")
	val id: String? = null,

    @SerializedName("razorpayOrderId")
	val razorpayOrderId: String? = null,

    @SerializedName("status")
	val status: Boolean? = null
)
