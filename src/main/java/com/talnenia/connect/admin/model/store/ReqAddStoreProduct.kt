/*
 * Request body for adding a store product, with each property mapped to the JSON key written in
 * its SerializedName.
 */
package com.talnenia.connect.admin.model.store

import com.google.gson.annotations.SerializedName

/**
 * Every field defaults to null, so a no-argument constructor exists; price is an Int, and tags is
 * a val that can only be set at construction.
 */
data class ReqAddStoreProduct(
        @SerializedName("courses") var courses: List<String>? = null,
        @SerializedName("price") var price: Int? = null,
        @SerializedName("description") var description: String? = null,
        @SerializedName("title") var title: String? = null,
        @SerializedName("orgId") var orgId: String? = null,
        @SerializedName("gallery") var gallery: List<Gallery>? = null,
        @SerializedName("productCategory") var productCategory: String? = null,
        @SerializedName("tags") val tags: List<String>? = null
)
