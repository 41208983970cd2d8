/*
 * Parcelable content summary holding folder and organisation identifiers, a file count and a list
 * of batches; every property has a default.
 */
package com.talnenia.connect.model.content

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class RespBatchWiseContent(
    var batches: List<Batche?>?= listOf(),
    var files: Int?=0,
    var folderId: String?="",
    var name: String?="",
    var orgId: String?=""
): Parcelable{
    /**
     * Each batch carries only an id and a name, and elements of the outer list may be null.
     */
    @Parcelize
    data class Batche(
        var _id: String?="",
        var name: String?=""
    ): Parcelable
}
