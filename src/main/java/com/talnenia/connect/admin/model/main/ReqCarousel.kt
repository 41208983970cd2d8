/*
 * Gson request body that pairs a nullable Int role with an orgId, both null by default.
 */
package com.talnenia.connect.admin.model.main

import com.google.gson.annotations.SerializedName

data class ReqCarousel(

@field:SerializedName("role")
	var role : Int? = null,
@field:SerializedName("orgId")
	var orgId : String? = null


)
