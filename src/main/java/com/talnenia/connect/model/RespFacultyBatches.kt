/*
 * Holds a batch's id (from the JSON key _id), its name and an untyped users list. All are
 * nullable.
 */
package com.talnenia.connect.model

import com.google.gson.annotations.SerializedName

data class RespFacultyBatches(
    @SerializedName("_id") var id: String? = null,
    var name: String? = null,
    var users: List<Any?>? = null
)
