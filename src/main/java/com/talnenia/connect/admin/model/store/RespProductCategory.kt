/*
 * Category id and name; Gson reads id from the JSON key _id.
 */
package com.talnenia.connect.admin.model.store

import com.google.gson.annotations.SerializedName

data class RespProductCategory(
    @SerializedName("_id")
    var id: String? = null,
    var name: String? = null
)
