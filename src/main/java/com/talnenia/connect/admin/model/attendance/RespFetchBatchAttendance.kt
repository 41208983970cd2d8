/*
 * Holds a date's per-user attendance entries; every field is nullable but defaults to empty or
 * false.
 */
package com.talnenia.connect.admin.model.attendance

data class RespFetchBatchAttendance(
	var date: String? = "",
	var userDetails: List<UserDetail?>? = listOf()
) {
	data class UserDetail(
		var _id: String? = "",
		var date: String? = "",
		var present: Boolean? = false,
		var userId: String? = "",
		var name: String? = ""
	)
}
