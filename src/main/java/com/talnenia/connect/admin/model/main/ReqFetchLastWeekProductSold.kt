/*
 * Holds the startDate, endDate and orgId strings; each defaults to an empty string, though null
 * can still be assigned.
 */
package com.talnenia.connect.admin.model.main

data class ReqFetchLastWeekProductSold(
    var endDate: String? = "",
    var orgId: String? = "",
    var startDate: String? = "",

)
