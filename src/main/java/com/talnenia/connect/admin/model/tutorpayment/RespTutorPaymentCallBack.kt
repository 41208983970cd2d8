/*
 * Gson model for the server's reply to a payment callback, with every field read-only and nullable
 * so that absent JSON keys stay null.
 */
package com.talnenia.connect.admin.model.tutorpayment

import com.google.gson.annotations.SerializedName

/**
 * JSON keys mix styles here. created_at, expires_at and updated_at are snake_case, but the
 * Razorpay ids are camelCase, unlike in the callback request. _id maps to id and __v to V, and
 * deletedAt is Any? so any JSON type can be read into it.
 */
data class RespTutorPaymentCallBack(

	@field:SerializedName("amount")
	val amount: Int? = null,

	@field:SerializedName("created_at")
	val createdAt: String? = null,

	@field:SerializedName("userId")
	val userId: String? = null,

	@field:SerializedName("orgId")
	val orgId: String? = null,

	@field:SerializedName("paymentType")
	val paymentType: String? = null,

	@field:SerializedName("deletedAt")
	val deletedAt: Any? = null,

	@field:SerializedName("expires_at")
	val expiresAt: String? = null,

	@field:SerializedName("updated_at")
	val updatedAt: String? = null,

	@field:SerializedName("__v")
	val V: Int? = null,

	@field:SerializedName("noOfUsers")
	val noOfUsers: Int? = null,

	@field:SerializedName("noOfMessages")
	val noOfMessages: Int? = null,

	@field:SerializedName("razorpayPaymentId")
	val razorpayPaymentId: String? = null,

	@field:SerializedName("razorpaySignature")
	val razorpaySignature: String? = null,

	@field:SerializedName("_id")
	val id: String? = null,

	@field:SerializedName("razorpayOrderId")
	val razorpayOrderId: String? = null,

	@field:SerializedName("status")
	val status: Boolean? = null
)
