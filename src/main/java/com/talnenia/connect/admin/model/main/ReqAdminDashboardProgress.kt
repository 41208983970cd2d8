/*
 * Gson request body holding only a nullable orgId, written under the key "orgId".
 */
package com.talnenia.connect.admin.model.main

import com.google.gson.annotations.SerializedName

data class ReqAdminDashboardProgress(


	@field:SerializedName("orgId")
	var orgId : String? = null


)
