package com.talnenia.connect.admin.views.events.activity

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.widget.DatePicker
import android.widget.TimePicker

import com.talnenia.connect.customviews.RegularTextView

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

// stores the picked date, then asks for the time of the event start
internal class ShowDateTimeDialogOneDateSetListener(
    val activity: CreateAdminEventActivity,
    val calendar: Calendar,
    val dateTimeIn: RegularTextView
) : DatePickerDialog.OnDateSetListener {
    /**
     * Only the date is replaced. Hour, minute and seconds keep the values from when the calendar
     * was created, and the time picker opens on that hour and minute.
     */
    override fun onDateSet(view: DatePicker?, year: Int, month: Int, dayOfMonth: Int) {
        calendar[Calendar.YEAR] = year
        calendar[Calendar.MONTH] = month
        calendar[Calendar.DAY_OF_MONTH] = dayOfMonth
        TimePickerDialog(
            activity,
            ShowDateTimeDialogOneTimeSetListener(this),
            calendar[Calendar.HOUR_OF_DAY],
            calendar[Calendar.MINUTE],
            true
        ).show()
    }
}

internal class ShowDateTimeDialogOneTimeSetListener(private val outer: ShowDateTimeDialogOneDateSetListener) :
    TimePickerDialog.OnTimeSetListener {
    override fun onTimeSet(view: TimePicker?, hour: Int, minute: Int) {
        outer.calendar[Calendar.HOUR_OF_DAY] = hour
        outer.calendar[Calendar.MINUTE] = minute
        // The display form uses a two-digit year and 24-hour time, so 9:05 shows as "09:05".
        val myFormat = "yy-MM-dd HH:mm"
        val sdf = SimpleDateFormat(myFormat)
        outer.dateTimeIn.text = sdf.format(outer.calendar.time)
        // The sent form is in UTC with no zone suffix, as the events' readers take it. Seconds come
        // from when the calendar was created, not from the picker.
        val myFormatSend = "yyyy-MM-dd'T'HH:mm:ss"
        val sdfSend = SimpleDateFormat(myFormatSend, Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }
        outer.activity.start = sdfSend.format(outer.calendar.time)
    }
}
