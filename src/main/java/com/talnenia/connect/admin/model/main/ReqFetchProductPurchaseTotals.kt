/*
 * Carries endDate, startDate and orgId as nullable strings that start empty rather than null.
 */
package com.talnenia.connect.admin.model.main

data class ReqFetchProductPurchaseTotals(
    var endDate: String? = "",
    var orgId: String? = "",
    var startDate: String? = ""
)
