/*
 * One organisation membership of a user; @field makes each annotation apply to the backing field
 * that Gson reads, and each property is null when its key is missing.
 */
package com.talnenia.connect.model.chat

import com.google.gson.annotations.SerializedName

data class Organisations(

	@field:SerializedName("role")
	val role: Int? = null,

	@field:SerializedName("isSelfRegistered")
	val isSelfRegistered: Boolean? = null,

	@field:SerializedName("registrationType")
	val registrationType: Boolean? = null,

	@field:SerializedName("rollNumber")
	val rollNumber: String? = null,

	@field:SerializedName("active")
	val active: Boolean? = null,

	@field:SerializedName("orgId")
	val orgId: String? = null
)
