/*
 * Gson-mapped product category that holds only an optional name and can go through Java
 * serialization.
 */
package com.talnenia.connect.admin.model.store

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class ProductCategory(
        @SerializedName("name") val name: String? = null
) : Serializable
