/*
 * Plain data holder for a date range and an orgId, with empty-string defaults and no annotations.
 */
package com.talnenia.connect.admin.model.main

data class ReqFetchStudentTransactionHistory(
    var endDate: String? = "",
    var orgId: String? = "",
    var startDate: String? = ""
)
