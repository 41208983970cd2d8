/*
 * Gson-mapped user details nested in RespCsmDetails.userId, with every field nullable.
 */
package com.talnenia.connect.admin.model.csm

import com.google.gson.annotations.SerializedName

/**
 * Reads the JSON "_id" key into id.
 */
data class UserId(
    @SerializedName("phone") val phone: String? = null,
    @SerializedName("name") val name: String? = null,
    @SerializedName("extras") val extras: Extras? = null,
    @SerializedName("_id") val id: String? = null,
)
