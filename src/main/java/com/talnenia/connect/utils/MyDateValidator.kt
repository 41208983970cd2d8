package com.talnenia.connect.utils

import com.google.android.material.datepicker.CalendarConstraints
import kotlinx.android.parcel.Parcelize

/**
 * Lets the date picker offer only the day of minDate and later days.
 */
@Parcelize
class MyDateValidator(private val minDate: Long) : CalendarConstraints.DateValidator {
    override fun isValid(date: Long): Boolean = date >= minDate - minDate % 86400000L
}
