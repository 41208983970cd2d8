/*
 * Response wrapping the CourseOfferedItem list read from the JSON key "courseOffered", null by
 * default.
 */
package com.talnenia.connect.model.course

import com.google.gson.annotations.SerializedName

data class RespBatchWiseCourse(
    @SerializedName("courseOffered")
    val courseOffered: List<CourseOfferedItem>? = null
)
