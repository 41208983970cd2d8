/*
 * Chat user record whose JSON keys must match property names exactly, including _id; the
 * organisations list and each entry may be null.
 */
package com.talnenia.connect.model.chat

import com.talnenia.connect.admin.model.batch.Extras

data class RespChatUsers(
	val name: String? = null,
	val extras: Extras? = null,
	val _id: String? = null,
	val fcmToken: String? = null,
	val organisations: List<Organisations?>? = null
)
