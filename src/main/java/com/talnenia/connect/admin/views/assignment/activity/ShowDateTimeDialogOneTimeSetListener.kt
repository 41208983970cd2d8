/*
 * Turns a date pick and then a time pick into the assignment's start. The date listener writes
 * year, month and day into the Calendar it was given, which is the activity's startCalendar. It
 * then opens a 12-hour time picker seeded from that Calendar. The time listener adds hour and
 * minute, shows a local yy-MM-dd HH:mm label, and stores the same instant as a UTC string in the
 * activity's start.
 */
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

class ShowDateTimeDialogOneDateSetListener(
    val activity: CreateAssignmentActivity,
    val calendar: Calendar,
    val date_time_in: RegularTextView
) : DatePickerDialog.OnDateSetListener {
    override fun onDateSet(view: DatePicker?, year: Int, month: Int, dayOfMonth: Int) {
        calendar.set(Calendar.YEAR, year)
        calendar.set(Calendar.MONTH, month)
        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth)
        // after the date, ask for the time of day
        TimePickerDialog(
            activity,
            ShowDateTimeDialogOneTimeSetListener(this),
            calendar.get(Calendar.HOUR_OF_DAY),
            calendar.get(Calendar.MINUTE),
            false
        ).show()
    }
}

class ShowDateTimeDialogOneTimeSetListener(private val dateSetListener: ShowDateTimeDialogOneDateSetListener) :
    TimePickerDialog.OnTimeSetListener {
    override fun onTimeSet(view: TimePicker?, hourOfDay: Int, minute: Int) {
        dateSetListener.calendar.set(Calendar.HOUR_OF_DAY, hourOfDay)
        dateSetListener.calendar.set(Calendar.MINUTE, minute)

        val sdf = SimpleDateFormat("yy-MM-dd HH:mm")
        dateSetListener.date_time_in.text = sdf.format(dateSetListener.calendar.time)

        // Formatting in UTC shifts the wall time, so 14:30 picked at UTC+05:30 is stored as 09:00.
        // Seconds keep whatever value the Calendar already held.
        val sdf1 = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US)
        sdf1.timeZone = TimeZone.getTimeZone("UTC")
        dateSetListener.activity.start = sdf1.format(dateSetListener.calendar.time)
    }

}
