/*
 * Gson-mapped name and id (JSON key "_id"), without phone and not Serializable.
 */
package com.talnenia.connect.admin.model.assignment

import com.google.gson.annotations.SerializedName

data class UserId(
    @SerializedName("name") val name: String? = null,
    @SerializedName("_id") val id: String? = null
)
