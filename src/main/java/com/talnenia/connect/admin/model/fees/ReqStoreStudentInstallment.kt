/*
 * Gson-mapped payload linking a student, batch and organisation id to a list of InstalmentsItem
 * entries, all nullable.
 */
package com.talnenia.connect.admin.model.fees

import com.google.gson.annotations.SerializedName

data class ReqStoreStudentInstallment(
	@SerializedName("studentId")
	var studentId: String? = null,

	@SerializedName("batchId")
	var batchId: String? = null,

	@SerializedName("instalments")
	var instalments: List<InstalmentsItem?>? = null,

	@SerializedName("orgId")
	var orgId: String? = null
)
