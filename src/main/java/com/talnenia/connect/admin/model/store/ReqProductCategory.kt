/*
 * Request body with only an orgId, the same shape as ReqAdminProducts.
 */
package com.talnenia.connect.admin.model.store

import com.google.gson.annotations.SerializedName

data class ReqProductCategory(
        @SerializedName("orgId") var orgId: String? = null
)
