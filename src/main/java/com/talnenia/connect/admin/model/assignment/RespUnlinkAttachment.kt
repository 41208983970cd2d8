/*
 * Carries the message returned after an attachment is unlinked.
 */
package com.talnenia.connect.admin.model.assignment

import com.google.gson.annotations.SerializedName

data class RespUnlinkAttachment(

	@field:SerializedName("message")
	val message: String? = null
)
