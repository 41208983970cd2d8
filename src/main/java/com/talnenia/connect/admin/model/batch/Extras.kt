/*
 * Carries optional profile details such as address, school, exam targets and contact data, mapped
 * from JSON keys by Gson through @SerializedName.
 */
package com.talnenia.connect.admin.model.batch

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@Parcelize
data class Extras(
    @SerializedName("address")
    val address: String? = null,
    @SerializedName("fathersName")
    val fathersName: String? = null,
    @SerializedName("city")
    val city: String? = null,
    @SerializedName("school")
    val school: String? = null,
    @SerializedName("preparingFor")
    val preparingFor: List<String>? = null,
    @SerializedName("state")
    val state: String? = null,
    @SerializedName("avatar")
    val avatar: String? = null,
    @SerializedName("email")
    val email: String? = null,
    @SerializedName("parentPhone")
    val parentPhone: String? = null,
    @SerializedName("instituteName")
    val instituteName: String? = null
) : Parcelable
