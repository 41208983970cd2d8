/*
 * Carries only the message from sending one notification; null if the key is absent.
 */
package com.talnenia.connect.admin.model.assignment

import com.google.gson.annotations.SerializedName

data class RespSendIndividualNotification(

	@field:SerializedName("message")
	val message: String? = null
)
