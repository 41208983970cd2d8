/*
 * Uses the same endDate, orgId and startDate shape as the other date-range requests, with every
 * field empty until set.
 */
package com.talnenia.connect.admin.model.main

data class ReqFetchLastWeekRevenueAmount(
    var endDate: String? = "",
    var orgId: String? = "",
    var startDate: String? = ""
)
