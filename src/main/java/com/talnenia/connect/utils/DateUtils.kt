package com.talnenia.connect.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Date strings for the screens (device time zone) and for request bodies (UTC, wire format).
 */
private fun format(millis: Long, pattern: String): String =
    SimpleDateFormat(pattern, Locale.ENGLISH).format(Date(millis))

fun Long.getDate_yyyy_MM_dd(): String = format(this, "yyyy-MM-dd")

fun getFormattedDate(millis: Long): String = format(millis, "dd MMM, yyyy")

fun getUTCdate(millis: Long): String =
    SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH).apply { timeZone = TimeZone.getTimeZone("UTC") }.format(Date(millis))

fun getMonthName(millis: Long): String = format(millis, "MMM")

fun getYear(millis: Long): String = format(millis, "yyyy")
