/*
 * Request carrying one userId, which Gson writes under the JSON key userId.
 */
package com.talnenia.connect.admin.model.batch

import com.google.gson.annotations.SerializedName

data class ReqUserProfileDetail (
    @SerializedName("userId") val userId: String? = null,
)
