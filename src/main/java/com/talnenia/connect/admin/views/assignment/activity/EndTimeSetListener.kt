package com.talnenia.connect.admin.views.assignment.activity

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.widget.DatePicker
import android.widget.TimePicker

import com.talnenia.connect.customviews.RegularTextView

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

// Stores the picked date, then asks for the time of the end.
internal class EndDateSetListener(
    val activity: AssignmentModifyActivity,
    val calendar: Calendar,
    val dateTimeIn: RegularTextView
): DatePickerDialog.OnDateSetListener {

    /**
     * month is zero-based, as Calendar.MONTH expects. The time dialog opens at the calendar's
     * current hour and minute in 12-hour mode.
     */
    override fun onDateSet(view: DatePicker?, year: Int, month: Int, dayOfMonth: Int) {
        calendar.set(Calendar.YEAR, year)
        calendar.set(Calendar.MONTH, month)
        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth)
        TimePickerDialog(
            activity,
            EndTimeSetListener(this),
            calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), false
        ).show()
    }
}

internal class EndTimeSetListener(
    private val dateSetListener: EndDateSetListener
): TimePickerDialog.OnTimeSetListener {

    /**
     * Seconds are not reset, so they keep the value from when the calendar was created. The label
     * uses a two-digit year. end gets the same moment in UTC with no zone suffix, as creation sends it.
     */
    override fun onTimeSet(view: TimePicker?, hourOfDay: Int, minute: Int) {
        dateSetListener.calendar.set(Calendar.HOUR_OF_DAY, hourOfDay)
        dateSetListener.calendar.set(Calendar.MINUTE, minute)
        val dateFormat = SimpleDateFormat("yy-MM-dd HH:mm")
        dateSetListener.dateTimeIn.setText(dateFormat.format(dateSetListener.calendar.getTime()))
        dateSetListener.activity.end = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }.format(dateSetListener.calendar.getTime())
    }
}
