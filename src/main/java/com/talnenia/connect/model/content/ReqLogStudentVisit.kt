/*
 * Request body pairing an orgId with a lectureId; either may be null.
 */
package com.talnenia.connect.model.content

import com.google.gson.annotations.SerializedName

data class ReqLogStudentVisit
(
    @SerializedName("orgId")
    var orgId: String?=null,

    @SerializedName("lectureId")
    var lectureId: String?=null

)
