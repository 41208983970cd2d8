/*
 * Pairs a gallery image URL with its id, which Gson reads from the JSON key _id; Serializable.
 */
package com.talnenia.connect.admin.model.store

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class GalleryItem(
    @SerializedName("imageURL")
    val imageURL: String? = null,

    @SerializedName("_id")
    val id: String? = null
):Serializable
