/*
 * Response model whose only content is an optional message string.
 */
package com.talnenia.connect.admin.model.fees

import com.google.gson.annotations.SerializedName

data class RespDeleteStudentFees(
	@SerializedName("message")
	val message: String? = null
)
