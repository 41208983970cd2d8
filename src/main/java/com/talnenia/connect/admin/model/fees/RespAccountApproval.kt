/*
 * Gson-mapped response carrying only an optional server message string.
 */
package com.talnenia.connect.admin.model.fees

import com.google.gson.annotations.SerializedName

data class RespAccountApproval(
	@field:SerializedName("message")
	val message: String? = null
)
