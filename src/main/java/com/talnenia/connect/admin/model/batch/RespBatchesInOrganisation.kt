/*
 * Models a response listing batches. Each batch is Parcelable, so it can travel inside an Android
 * Bundle.
 */
package com.talnenia.connect.admin.model.batch

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

data class RespBatchesInOrganisation (
        var batches: List<Batche>? = emptyList()
) {
    @Parcelize
    data class Batche (
            var _id: String? = "",
            var batchCode: String? = "",
            var courseOffered: List<String>? = emptyList(),
            var deletedAt: String? = "",
            var instantApprove: Boolean? = false,
            var isPublic: Boolean? = false,
            var name: String? = "",
            var users: Int? = 0
    ): Parcelable
}
