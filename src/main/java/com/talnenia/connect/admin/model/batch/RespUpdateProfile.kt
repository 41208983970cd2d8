/*
 * Gson fills the nullable message from the JSON key "message", null by default.
 */
package com.talnenia.connect.admin.model.batch

import com.google.gson.annotations.SerializedName

data class RespUpdateProfile(
    @SerializedName("message")
    val message: String? = null
)
