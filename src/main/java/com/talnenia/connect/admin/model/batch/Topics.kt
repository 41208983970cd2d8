/*
 * Parcelable with no properties, so writing it to a parcel stores nothing.
 */
package com.talnenia.connect.admin.model.batch

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
class Topics : Parcelable
