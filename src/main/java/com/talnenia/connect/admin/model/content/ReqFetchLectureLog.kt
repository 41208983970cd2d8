/*
 * Fields default to null rather than empty, and Gson serialises them under the fixed keys orgId
 * and lectureId.
 */
package com.talnenia.connect.admin.model.content

import com.google.gson.annotations.SerializedName

data class ReqFetchLectureLog(
    @SerializedName("orgId")
    var orgId: String? = null,

    @SerializedName("lectureId")
    var lectureId: String? = null
)
