/*
 * One lecture entry; Gson maps the JSON key _id onto id, and it reads created_at and the other
 * fields by name.
 */
package com.talnenia.connect.admin.model.content

import com.google.gson.annotations.SerializedName

data class RespLecturesList(
    @SerializedName("_id")
    var id: String? = null,
    var name: String? = null,
    var duration: Int? = null,
    var created_at: String? = null,
    var videoUrl: String? = null
)
