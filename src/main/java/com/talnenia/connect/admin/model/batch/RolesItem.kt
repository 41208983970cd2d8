/*
 * Gson fills one entry of a profile's roles list, matching each SerializedName key; every field is
 * nullable, so absent keys stay null.
 */
package com.talnenia.connect.admin.model.batch

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.android.parcel.Parcelize

/**
 * Parcelize lets each role be written into the parent profile's Parcel.
 */
@Parcelize
data class RolesItem(
    @SerializedName("role")
    val role: Int? = null,
    @SerializedName("isSelfRegistered")
    val isSelfRegistered: Boolean? = null,
    @SerializedName("registrationType")
    val registrationType: Boolean? = null,
    @SerializedName("rollNumber")
    val rollNumber: String? = null,
    @SerializedName("active")
    val active: Boolean? = null,
    @SerializedName("orgId")
    val orgId: String? = null
):Parcelable
