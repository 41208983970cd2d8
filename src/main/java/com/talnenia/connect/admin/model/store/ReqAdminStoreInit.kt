/*
 * Request body that pairs one productId with an orgId, and either one may stay null.
 */
package com.talnenia.connect.admin.model.store

import com.google.gson.annotations.SerializedName

data class ReqAdminStoreInit(
        @SerializedName("productId") var productId: String? = null,
        @SerializedName("orgId") var orgId: String? = null
)
