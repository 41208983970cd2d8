/*
 * Gson-mapped holder for the optional email nested in UserId.extras.
 */
package com.talnenia.connect.admin.model.csm

import com.google.gson.annotations.SerializedName

data class Extras(
    @SerializedName("email") val email: String? = null
)
