/*
 * Single-field request carrying an orgId, which starts as an empty string rather than null.
 */
package com.talnenia.connect.admin.model.main

data class ReqSendPushNotification(
	var orgId: String? = ""
)
