/*
 * Gson-mapped record pairing JSON "_id" with a nested UserId, both nullable.
 */
package com.talnenia.connect.admin.model.csm

import com.google.gson.annotations.SerializedName

data class RespCsmDetails(
    @SerializedName("_id") val id: String? = null,
    @SerializedName("userId") val userId: UserId? = null,
)
