/*
 * Holds only the message from storing an assignment; null if the key is absent.
 */
package com.talnenia.connect.admin.model.assignment

import com.google.gson.annotations.SerializedName

data class RespStoreAssignment(

	@field:SerializedName("message")
	val message: String? = null
)
