/*
 * Holds a chapter's id, read from the JSON key _id, and its name. Both default to empty.
 */
package com.talnenia.connect.data.model.analysis

import com.google.gson.annotations.SerializedName

data class Chapters(
    @SerializedName("_id") var id: String = "",
    var name: String = ""
)
