/*
 * Holds one mutable image URL, mapped by Gson to the JSON key imageURL.
 */
package com.talnenia.connect.admin.model.store

import com.google.gson.annotations.SerializedName

data class Gallery(
    @SerializedName("imageURL")
    var imageURL: String? = null
)
