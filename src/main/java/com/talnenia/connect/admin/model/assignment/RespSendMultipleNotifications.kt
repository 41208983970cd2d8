/*
 * Carries only the message from sending several notifications; null if the key is absent.
 */
package com.talnenia.connect.admin.model.assignment

import com.google.gson.annotations.SerializedName

data class RespSendMultipleNotifications(

	@field:SerializedName("message")
	val message: String? = null
)
