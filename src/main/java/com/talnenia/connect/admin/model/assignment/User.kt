/*
 * Gson-mapped user with phone, name and id (read from JSON key "_id"), each nullable, defaulting
 * to null, and Serializable.
 */
package com.talnenia.connect.admin.model.assignment

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class User(
    @SerializedName("phone") val phone: String? = null,
    @SerializedName("name") val name: String? = null,
    @SerializedName("_id") val id: String? = null
) : Serializable
