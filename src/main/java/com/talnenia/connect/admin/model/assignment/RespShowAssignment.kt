/*
 * Splits assignments into ongoing, completed and upcoming lists, each read from the matching JSON
 * key and null when absent; implementing Serializable lets the whole object be passed as a
 * java.io.Serializable value.
 */
package com.talnenia.connect.admin.model.assignment

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class RespShowAssignment(

    @field:SerializedName("ongoing")
    val ongoing: List<OngoingItem?>? = null,

    @field:SerializedName("completed")
    val completed: List<OngoingItem?>? = null,

    @field:SerializedName("upcoming")
    val upcoming: List<OngoingItem?>? = null
): Serializable
