package com.talnenia.connect.utils

import com.google.android.material.datepicker.CalendarConstraints
import kotlinx.android.parcel.Parcelize

/**
 * Lets the date picker offer only days up to maxDate.
 */
@Parcelize
class MyOnlyPastDatesValidator(private val maxDate: Long) : CalendarConstraints.DateValidator {
    override fun isValid(date: Long): Boolean = date <= maxDate
}
