/*
 * Gson fills its one nullable field from the JSON message key.
 */
package com.talnenia.connect.admin.model.fees

import com.google.gson.annotations.SerializedName

data class RespBankAccountValidity(

	@field:SerializedName("message")
	val message: String? = null
)
