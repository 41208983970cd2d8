/*
 * Maps one student's assignment details from JSON through the Gson key names; every field is
 * nullable, so absent keys stay null.
 */
package com.talnenia.connect.admin.model.assignment

import com.google.gson.annotations.SerializedName

data class RespStudentAssignmentDetails(

	@field:SerializedName("_id")
	val id: String? = null,

	@field:SerializedName("userId")
	val userId: UserId? = null,

	@field:SerializedName("assignmentMarks")
	val assignmentMarks: Int? = null,

	@field:SerializedName("attachements")
	val attachements: List<AttachementsItem>? = null
)
