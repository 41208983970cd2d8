/*
 * Holds revenue amounts in four groupings, each a list of label-and-amount pairs: hours, days,
 * weeks and months.
 */
package com.talnenia.connect.admin.model.main

/**
 * Properties default to empty lists, empty strings or zero, though callers may still assign null.
 */
data class RespDateWiseRevenue(
    var dailyCount: List<DailyCount>? = emptyList(),
    var monthlyCount: List<MonthlyCount>? = emptyList(),
    var weeklyCount: List<WeeklyCount>? = emptyList(),
    var yearlyCount: List<YearlyCount>? = emptyList()
) {
    data class DailyCount(
        var hour: String? = "",
        var amount: Int? = 0
    )
    data class MonthlyCount(
        var day: String? = "",
        var amount: Int? = 0
    )
    data class WeeklyCount(
        var week: String? = "",
        var amount: Int? = 0
    )
    data class YearlyCount(
        var month: String? = "",
        var amount: Int? = 0
    )
}
