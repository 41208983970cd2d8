/*
 * Gson request body naming a tutor fee and its organisation, both nullable and unset by default.
 */
package com.talnenia.connect.admin.model.tutorpayment

import com.google.gson.annotations.SerializedName

data class ReqTutorPaymentInit(

	@field:SerializedName("tutorFeeId")
	var tutorFeeId: String? = null,

	@field:SerializedName("orgId")
	var orgId: String? = null
)
