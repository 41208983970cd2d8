/*
 * Gson model with two optional strings, one per audience (faculty, student); absent JSON keys
 * leave them null.
 */
package com.talnenia.connect.model.dashboard

import com.google.gson.annotations.SerializedName

data class DescriptionLink (
    @SerializedName("forFaculty" ) val forFaculty : String? = null,
    @SerializedName("forStudent" ) val forStudent : String? = null
)
