/*
 * Holds a subject's id, read from the JSON key _id, and its name. Both default to empty.
 */
package com.talnenia.connect.data.model.courses

import com.google.gson.annotations.SerializedName

data class Subjects(
    @SerializedName("_id") var id: String = "",
    var name: String = ""
)
