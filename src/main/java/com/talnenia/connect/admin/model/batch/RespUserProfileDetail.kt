/*
 * Gson maps a profile JSON object onto this immutable data class through the SerializedName keys,
 * so snake_case created_at and _id arrive as createdAt and id. Nested roles, organisations, topics
 * and extras are read into their own types. Every property is nullable with a null default, so any
 * key missing from the JSON leaves its property null.
 */
package com.talnenia.connect.admin.model.batch

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.android.parcel.Parcelize

/**
 * Parcelize generates the Parcelable code, so the whole profile, nested items included, can be put
 * in a Bundle or Intent; each nested type must itself be parcelable.
 */
@Parcelize

data class RespUserProfileDetail(
    @SerializedName("doubts")
    val doubts: Int? = null,
    @SerializedName("courses")
    val courses: List<String>? = null,
    @SerializedName("topics")
    val topics: Topics? = null,
    @SerializedName("roles")
    val roles: List<RolesItem>? = null,
    @SerializedName("passwordResetDate")
    val passwordResetDate: String? = null,
    @SerializedName("answers")
    val answers: Int? = null,
    @SerializedName("extras")
    val extras: Extras? = null,
    @SerializedName("created_at")
    val createdAt: String? = null,
    @SerializedName("organisations")
    val organisations: List<OrganisationsItem>? = null,
    @SerializedName("phone")
    val phone: String? = null,
    @SerializedName("name")
    val name: String? = null,
    @SerializedName("_id")
    val id: String? = null,
    @SerializedName("attempts")
    val attempts: Int? = null
):Parcelable
