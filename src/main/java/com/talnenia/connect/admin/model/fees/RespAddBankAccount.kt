/*
 * Response model with one nullable message field, read by Gson.
 */
package com.talnenia.connect.admin.model.fees

import com.google.gson.annotations.SerializedName

data class RespAddBankAccount(
	@SerializedName("message")
	val message: String? = null
)
