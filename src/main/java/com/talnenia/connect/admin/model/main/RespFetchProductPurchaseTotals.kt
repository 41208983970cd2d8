/*
 * Response model carrying product purchase totals plus a top-buyer list; every field is nullable,
 * with zero or empty defaults.
 */
package com.talnenia.connect.admin.model.main

data class  RespFetchProductPurchaseTotals (
    var topBuyer : List<TopBuyer>? = emptyList(),
    var totalAmount : Int? = 0,
    var totalItemsInStudentCart : Int? = 0,
    var totalProductCount : Int? = 0
)
{
    data class TopBuyer (
        var amount : Int? = 0,
        var userId : String? = "",
        var userName : String? = ""
    )
}
