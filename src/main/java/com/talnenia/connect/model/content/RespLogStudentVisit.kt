/*
 * Response holding one optional message read from the JSON key "message".
 */
package com.talnenia.connect.model.content

import com.google.gson.annotations.SerializedName

data class RespLogStudentVisit(
    @SerializedName("message")
    val message: String? = null
)
