/*
 * Request for a profile update; Gson writes each property under the JSON key named in its
 * annotation.
 */
package com.talnenia.connect.admin.model.batch

import com.google.gson.annotations.SerializedName

/**
 * Every field defaults to null, and a default Gson instance leaves null fields out of the JSON.
 */
data class ReqUpdateProfile(
    @SerializedName("phone") val phone: String? = null,
    @SerializedName("name") val name: String? = null,
    @SerializedName("rollNumber") val rollNumber: String? = null,
    @SerializedName("extras") val extras: Extras? = null,
    @SerializedName("targetUserId") val targetUserId: String? = null,
    @SerializedName("orgId") val orgId: String? = null
)
