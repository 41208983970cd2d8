/*
 * Wraps a single visitor record read from the "visitBy" key, reusing the VisitBy type nested in
 * RespFetchLectureLogNew; it is null when not set.
 */
package com.talnenia.connect.admin.model.content

import com.google.gson.annotations.SerializedName
import com.talnenia.connect.admin.model.content.RespFetchLectureLogNew.VisitBy

data class RespFetchLectureLog(
    @SerializedName("visitBy") val visitBy: VisitBy? = null,
)
