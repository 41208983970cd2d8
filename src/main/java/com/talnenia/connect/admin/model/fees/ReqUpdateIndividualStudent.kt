/*
 * Gson-mapped payload holding one student fee's identifier, status flag, amount and payment
 * details, all nullable.
 */
package com.talnenia.connect.admin.model.fees

import com.google.gson.annotations.SerializedName

/**
 * Two fields lack SerializedName, so Gson keys them by property name.
 */
data class ReqUpdateIndividualStudent(
	var studentFeeId: String? = null,

	var status: Boolean? = null,

	@field:SerializedName("amount")
	var amount: Int? = null,

	@field:SerializedName("description")
	var description: String? = null,

	@field:SerializedName("paymentDate")
	var paymentDate: String? = null,

	@field:SerializedName("reminderDate")
	var reminderDate: String? = null,

	@field:SerializedName("paymentType")
	var paymentType: String? = null
)
