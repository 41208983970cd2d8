/*
 * Records one daily activity: a courseId, an Int dailyDoseType and a date string. All are
 * nullable.
 */
package com.talnenia.connect.model.qod

data class ReqStoreDailyActivity(
    var courseId: String? = null,
    var dailyDoseType: Int? = null,
    var date: String? = null
)
