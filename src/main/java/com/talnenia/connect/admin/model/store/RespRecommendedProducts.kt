/*
 * Serializable recommended product, with the same fields as JsonMemberPrivateItem except
 * productCategory; its id is read from _id.
 */
package com.talnenia.connect.admin.model.store

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class RespRecommendedProducts(
    @SerializedName("_id")
    var id: String? = null,
    var title: String? = null,
    var price: Int? = null,
    var description: String? = null,
    var gallery: List<GalleryItem>? = null
) : Serializable
