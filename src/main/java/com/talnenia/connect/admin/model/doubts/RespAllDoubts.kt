/*
 * Holds a list of DoubtData plus a message; SerializedName fixes the Gson JSON keys to data and
 * message.
 */
package com.talnenia.connect.admin.model.doubts

import com.google.gson.annotations.SerializedName

data class RespAllDoubts(
    @SerializedName("data")
    val data: List<DoubtData>,
    @SerializedName("message")
    val message: String
)
