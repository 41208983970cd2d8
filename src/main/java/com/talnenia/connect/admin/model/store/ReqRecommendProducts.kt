/*
 * Request body that sends lists of batches and products with an orgId.
 */
package com.talnenia.connect.admin.model.store

import com.google.gson.annotations.SerializedName

/**
 * Both lists default to null, not to empty lists.
 */
data class ReqRecommendProducts(
        @SerializedName("batches") var batches: List<String>? = null,
        @SerializedName("orgId") var orgId: String? = null,
        @SerializedName("products") var products: List<String>? = null
)
