/*
 * Parcelable batch id and name pair, so it can be passed inside Intents and Bundles.
 */
package com.talnenia.connect.admin.model.content

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class RespFetchVideoBatch(
    var _id: String? = null,
    var name: String? = null
) : Parcelable
