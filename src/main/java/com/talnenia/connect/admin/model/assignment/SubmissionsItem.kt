/*
 * Maps one submission record from JSON, with Gson filling each property from the key in its
 * SerializedName.
 */
package com.talnenia.connect.admin.model.assignment

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class SubmissionsItem(

	@field:SerializedName("updated_at")
	val updatedAt: String? = null,

	@field:SerializedName("__v")
	val V: Int? = null,

	@field:SerializedName("created_at")
	val createdAt: String? = null,

	@field:SerializedName("_id")
	val id: String? = null,

	@field:SerializedName("evaluated")
	val evaluated: Boolean? = null,

	@field:SerializedName("assignmentId")
	val assignmentId: AssignmentId? = null,

	@field:SerializedName("userId")
	val userId: String? = null,

	@field:SerializedName("orgId")
	val orgId: String? = null,

	@field:SerializedName("attachements")
	val attachements: List<String>? = null,

	@field:SerializedName("marks")
	val marks: Int? = null,

	@field:SerializedName("remarks")
	val remarks: String? = null
) : Serializable
