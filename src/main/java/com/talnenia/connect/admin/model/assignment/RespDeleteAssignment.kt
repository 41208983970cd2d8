/*
 * Response model for deleting an assignment; Gson maps "message", which stays null when absent.
 */
package com.talnenia.connect.admin.model.assignment

import com.google.gson.annotations.SerializedName

data class RespDeleteAssignment(

    @field:SerializedName("message")
    val message: String? = null
)
