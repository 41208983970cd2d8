/*
 * Pairs an image URL with its id, which Gson maps from the JSON key _id; implements Serializable.
 */
package com.talnenia.connect.admin.model.store

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class GalleryItemNew(
    @SerializedName("imageURL")
    val imageURL: String? = null,

    @SerializedName("_id")
    val id: String? = null
):Serializable
