/*
 * Gson-mapped instalment entry whose JSON keys equal its property names; all fields are nullable
 * and mutable.
 */
package com.talnenia.connect.admin.model.fees

import com.google.gson.annotations.SerializedName

/**
 * Dates stay plain strings, and nothing here parses them.
 */
data class InstalmentsItem(

	@field:SerializedName("amount") var amount: Int? = null,

	@field:SerializedName("description") var description: String? = null,

	@field:SerializedName("paymentDate") var paymentDate: String? = null,

	@field:SerializedName("reminderDate") var reminderDate: String? = null,

	@field:SerializedName("paymentType") var paymentType: String? = null

)
