/*
 * Response model whose single "message" key Gson maps, staying null if the key is missing.
 */
package com.talnenia.connect.admin.model.assignment

import com.google.gson.annotations.SerializedName

data class RespAssignmentUpdate(

    @field:SerializedName("message")
    val message: String? = null
)
