/*
 * Response model for an assignment evaluation; Gson maps "message", which stays null if omitted.
 */
package com.talnenia.connect.admin.model.assignment

import com.google.gson.annotations.SerializedName

data class RespEvaluateAssignment(

    @field:SerializedName("message")
    val message: String? = null
)
