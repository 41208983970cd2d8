/*
 * Carries a batch's quotas, prices and streaming options as read from JSON by Gson, each property
 * bound to its JSON key through @SerializedName, with no logic of its own.
 */
package com.talnenia.connect.admin.model.batch

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@Parcelize
data class Config(
    @SerializedName("batchesAllowed")
    val batchesAllowed: Int? = null,
    @SerializedName("isZoomLicenseProvided")
    val isZoomLicenseProvided: Boolean? = null,
    @SerializedName("zoomHostLicense")
    val zoomHostLicense: Int? = null,
    @SerializedName("livelecturePricePerMin")
    val livelecturePricePerMin: Int? = null,
    @SerializedName("zoomUserLimit")
    val zoomUserLimit: Int? = null,
    @SerializedName("quizzesAllowed")
    val quizzesAllowed: Int? = null,
    @SerializedName("questionsAllowed")
    val questionsAllowed: Int? = null,
    @SerializedName("streamingType")
    val streamingType: String? = null,
    @SerializedName("recommendStore")
    val recommendStore: Boolean? = null,
    @SerializedName("productPrice")
    val productPrice: String? = null,
    @SerializedName("studentsAllowed")
    val studentsAllowed: Int? = null
) : Parcelable
