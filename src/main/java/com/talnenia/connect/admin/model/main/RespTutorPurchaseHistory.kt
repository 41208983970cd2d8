/*
 * Holds a tutor's purchase-history response: amounts per date, one row per student purchase, top
 * buyers, and overall totals. Every property is nullable with an empty or zero default, so each
 * type builds without arguments; only StudentHistory is Parcelable.
 */
package com.talnenia.connect.admin.model.main

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

data class RespTutorPurchaseHistory(
    var dateHistory: List<DateHistory>? = listOf(),
    var studentHistory: ArrayList<StudentHistory>? = arrayListOf(),
    var topBuyer: List<TopBuyer>? = listOf(),
    var totalAmount: Int? = 0,
    var totalItemsInStudentCart: Int? = 0,
    var totalProductCount: Int? = 0
) {
    @Parcelize
    data class StudentHistory(
        var amount: Int? = 0,
        var date: String? = "",
        var productTitle: String? = "",
        var userName: String? = ""
    ):Parcelable

    data class TopBuyer(
        var amount: Int? = 0,
        var userId: String? = "",
        var userName: String? = ""
    )


    data class DateHistory(
        var date: String? = "",
        var amount: Int? = 0
    )
}
