/*
 * Holds current-week and last-week revenue totals plus a Double profit figure.
 */
package com.talnenia.connect.admin.model.main

data class RespFetchLastWeekRevenueAmount(
    var currentWeekTotalAmount: Int? = 0,
    var lastWeekRevenueTotalAmount: Int? = 0,
    var totalRevenueProft: Double? = 0.0
) {
}
