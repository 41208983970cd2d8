/*
 * Serializable name-and-id pair; Gson reads and writes id under the JSON key _id.
 */
package com.talnenia.connect.admin.model.fees

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class BatchId(

	@field:SerializedName("name") val name: String? = null,

	@field:SerializedName("_id") val id: String? = null
): Serializable
