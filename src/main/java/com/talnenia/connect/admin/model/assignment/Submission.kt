/*
 * Holds a submission's evaluation state; @Parcelize generates the Parcelable code for passing it
 * in Bundles.
 */
package com.talnenia.connect.admin.model.assignment

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class Submission(
    var _id: String? = "",
    var evaluated: Boolean? = false,
    var marks: Int? = 0,
    var remarks: String? = ""
) : Parcelable
