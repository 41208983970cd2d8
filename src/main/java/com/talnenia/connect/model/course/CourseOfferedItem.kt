/*
 * One offered course with its name, logo and id; the id comes from the JSON key "_id".
 */
package com.talnenia.connect.model.course

import com.google.gson.annotations.SerializedName

data class CourseOfferedItem(
    @SerializedName("name")
    val name: String? = null,

    @SerializedName("logo")
    val logo: String? = null,

    @SerializedName("_id")
    val id: String? = null
)
