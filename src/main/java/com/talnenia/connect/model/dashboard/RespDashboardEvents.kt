/*
 * Gson model for one dashboard event read from JSON, nesting a DescriptionLink for per-audience
 * text.
 */
package com.talnenia.connect.model.dashboard

import com.google.gson.annotations.SerializedName

/**
 * Every field is nullable and defaults to null, so callers must null-check; the schedule and
 * created_at times stay raw, unparsed strings.
 */
data class RespDashboardEvents (

    @SerializedName("scheduleStart"   ) val scheduleStart   : String?          = null,
    @SerializedName("created_at"      ) val createdAt       : String?          = null,
    @SerializedName("description"     ) val description      : String?         = null,
    @SerializedName("descriptionLink" ) val descriptionLink  : DescriptionLink? = null,
    @SerializedName("scheduleEnd"     ) val scheduleEnd      : String?          = null,
    @SerializedName("title"           ) val title            : String?          = null

)
