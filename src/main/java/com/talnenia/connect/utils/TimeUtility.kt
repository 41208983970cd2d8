/*
 * Converts timestamp strings to epoch milliseconds and display text. Zone-less strings go through
 * convertTimeToMillisec, which parses them in the device zone and adds a fixed 5.5-hour offset;
 * getLocalFromUTC, getDateText, getDate and getTime format that shifted value, and dateComparison
 * repeats the same arithmetic. Strings ending in a literal Z are parsed as UTC by the *FromUTC
 * helpers, each returning one field. getCurrentDeviceTime and the after-hour helpers emit that
 * Z-suffixed UTC form.
 */
package com.talnenia.connect.utils

import android.content.Context
import android.os.Build
import android.provider.Settings
import android.text.format.DateUtils
import android.util.Log
import java.text.DateFormatSymbols
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

class TimeUtility {
    companion object {

        /**
         * Expects yyyy-MM-dd'T'HH:mm:ss in the device's default zone and locale; a mismatching
         * string makes parse throw ParseException. The 5.5-hour constant is 19,800,000 ms and
         * converts to Int exactly.
         */
        fun convertTimeToMillisec(myDate: String): Long {
            val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss")

            val date = sdf.parse(myDate)

            val ist = 5.5 * 3600000 // ist in millisec.

            return date.time + ist.toInt()
        }

        /**
         * The hour is unpadded but minutes 0-9 get a leading zero, so 9 hours 5 minutes reads
         * "9:05 hrs," followed directly by getDateText's output with no space.
         */
        fun getLocalFromUTC(date: String): String {

            val cal = Calendar.getInstance()

            cal.timeInMillis = convertTimeToMillisec(date)

            val minute =
                if (cal.get(Calendar.MINUTE) < 0 || cal.get(Calendar.MINUTE) > 9) cal.get(Calendar.MINUTE)
                    .toString() else "0" + cal.get(Calendar.MINUTE)

            return cal.get(Calendar.HOUR_OF_DAY)
                .toString() + ":" + minute + " hrs," + getDateText(date)
        }

        /**
         * Formats the shifted instant in the device zone; this, getDate and getTime all inherit
         * convertTimeToMillisec's parse rules and offset.
         */
        fun getDateText(dt: String): String {
            return SimpleDateFormat(
                "dd MMM, yyyy",
                Locale.getDefault()
            ).format(convertTimeToMillisec(dt))
        }

        fun getDate(dt: String): String {
            return SimpleDateFormat(
                "dd/MM/yyyy"
            ).format(convertTimeToMillisec(dt))
        }

        /**
         * hh with the a marker gives a 12-hour clock, so 14:07 becomes "02:07 PM" in an English
         * locale.
         */
        fun getTime(dt: String): String {
            return SimpleDateFormat(
                "hh:mm a",
                Locale.getDefault()
            ).format(convertTimeToMillisec(dt))
        }

        /**
         * Formats the current instant in UTC with milliseconds and a literal Z, the shape the
         * *FromUTC helpers parse.
         */
        fun getCurrentDeviceTime(): String {
            val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
            simpleDateFormat.timeZone = TimeZone.getTimeZone("UTC");
            return simpleDateFormat.format(Date()).toString()
        }

        fun getTimeAfterFiveHour(): String {
            val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
            simpleDateFormat.timeZone = TimeZone.getTimeZone("UTC");
            val date = Date()
            // 18,000,000 ms is five hours.
            date.time = System.currentTimeMillis() + 18000000
            return simpleDateFormat.format(date).toString()
        }

        fun getTimeAfterOneHour(): String {
            val simpleDateFormat =
                SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
            simpleDateFormat.timeZone = TimeZone.getTimeZone("UTC");
            val date = Date()
            // 3,600,000 ms is one hour.
            date.time = System.currentTimeMillis() + 3600000
            return simpleDateFormat.format(date).toString()
        }

        /**
         * Reads the automatic time-zone setting, treating a missing value as 0, so the result is
         * true only when it is stored as 1; API 17 and later read it from Settings.Global, earlier
         * versions from Settings.System.
         */
        fun checkDateIsAuto(context: Context): Boolean {

            return if (Build.VERSION.SDK_INT >= 17) {
                Settings.Global.getInt(
                    context.contentResolver,
                    Settings.Global.AUTO_TIME_ZONE, 0
                ) == 1
            } else {
                Settings.System.getInt(
                    context.contentResolver,
                    Settings.Global.AUTO_TIME_ZONE, 0
                ) == 1
            }

        }

        /**
         * True once the current time reaches the parsed value plus the same 19,800,000 ms shift
         * convertTimeToMillisec applies; a mismatching string throws ParseException.
         */
        fun dateComparison(givenDate: String): Boolean {

            val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss")

            val date = sdf.parse(givenDate)

            val ist = 5.5 * 3600000 // ist in millisec.

            return System.currentTimeMillis() >= date.time + ist.toInt()

        }

        /**
         * Builds an inclusive list of yyyy-MM-dd days by stepping cal1 one day at a time until it
         * passes cal2, so a start and end two days apart give three entries and a start after the
         * end gives an empty list.
         */
        fun getDates(dateString1: String, dateString2: String): List<String> {
            val dates: ArrayList<String> = ArrayList<String>()
            val df1 = SimpleDateFormat("yyyy-MM-dd")

            var date1: Date? = null
            var date2: Date? = null

            try {
                date1 = df1.parse(dateString1)
                date2 = df1.parse(dateString2)
            } catch (e: ParseException) {
                e.printStackTrace()
            }

            val cal1 = Calendar.getInstance()
            cal1.time = date1

            val cal2 = Calendar.getInstance()
            cal2.time = date2

            while (!cal1.after(cal2)) {
                dates.add(SimpleDateFormat("yyyy-MM-dd").format(cal1.time))
                cal1.add(Calendar.DATE, 1)
            }
            return dates
        }

        /**
         * Parses in the device zone without the 5.5-hour shift, then lets DateUtils describe the
         * gap to now at minute resolution, such as "5 minutes ago" or "in 2 hours".
         */
        @Throws(ParseException::class)
        fun getPrettyTime(timeString: String): String {

            val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss")

            val date = sdf.parse(timeString)

            val time = date.time

            val now = Calendar.getInstance()


            return DateUtils.getRelativeTimeSpanString(time, now.timeInMillis, DateUtils.MINUTE_IN_MILLIS)
                .toString()

        }

        /**
         * Input must be dd-MM-yyyy: day and year are taken straight from the split parts while the
         * month goes through parsing, so day "05" with month "03" gives "05", "Mar" and the year
         * on three lines in an English locale.
         */
        fun getMultiLineDate(s: String): String {
            if (s.isBlank()) return ""
            val parts = s.split("-")
            var str = "" + parts[0]

            val simpleDateFormat = SimpleDateFormat("dd-MM-yyyy", Locale.getDefault())

            var date: Date? = null
            try {
                date = simpleDateFormat.parse(s)

            } catch (e: ParseException) {
                e.printStackTrace()
            }
            val cal = Calendar.getInstance()
            cal.time = date

            str += "\n"
            // Month names come from the default locale and are cut to their first three
            // characters; Calendar months are zero-based, matching the index of the months array.
            str += DateFormatSymbols().months[cal[Calendar.MONTH]].subSequence(
                0,
                3
            ) // abbreviated month name
            str += "\n"
            str += parts[2]

            return str
        }

        /**
         * Formats in the device zone without milliseconds or zone suffix, the pattern
         * convertTimeToMillisec parses, so a round trip through that method comes back 5.5 hours
         * later.
         */
        fun getDateFromMilliseond(dateMilliSecond: Long): String {

            val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss")

            return simpleDateFormat.format(Date(dateMilliSecond)).toString()
        }

        /**
         * The k pattern counts hours 1-24, so a UTC time of 00:30 returns "24"; parsing and
         * formatting both use UTC, and any parse failure is logged and yields an empty string.
         */
        fun getHourFromUTC(s: String): String {
            val sdf =
                SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault())
            try {
                sdf.timeZone = TimeZone.getTimeZone("UTC")
                val utcDate = sdf.parse(s)
                val sdf2 = SimpleDateFormat("k", Locale.getDefault())
                sdf2.timeZone = TimeZone.getTimeZone("UTC")
                return sdf2.format(utcDate)
            } catch (e: Exception) {
                Log.d("TimeUtilityTAG", "Parse error: ${e.localizedMessage}")
            }
            return ""

        }

        /**
         * Same as getHourFromUTC but returns the short day name, such as "Mon" in an English
         * locale.
         */
        fun getDayNameFromUTC(s: String): String {
            val sdf =
                SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault())
            try {
                sdf.timeZone = TimeZone.getTimeZone("UTC")
                val utcDate = sdf.parse(s)
                val sdf2 = SimpleDateFormat("E", Locale.getDefault())
                sdf2.timeZone = TimeZone.getTimeZone("UTC")
                return sdf2.format(utcDate)
            } catch (e: Exception) {
                Log.d("TimeUtilityTAG", "Parse error: ${e.localizedMessage}")
            }
            return ""

        }

        /**
         * Returns the short UTC month name via MMM, or an empty string when parsing fails.
         */
        fun getMonthNameFromUTC(s: String): String {
            val sdf =
                SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault())
            try {
                sdf.timeZone = TimeZone.getTimeZone("UTC")
                val utcDate = sdf.parse(s)
                val sdf2 = SimpleDateFormat("MMM", Locale.getDefault())
                sdf2.timeZone = TimeZone.getTimeZone("UTC")
                return sdf2.format(utcDate)
            } catch (e: Exception) {
                Log.d("TimeUtilityTAG", "Parse error: ${e.localizedMessage}")
            }
            return ""

        }

        /**
         * The d pattern gives the UTC day of month without padding, so the 5th returns "5".
         */
        fun getDateFromUTC(s: String): String {
            val sdf =
                SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault())
            try {
                sdf.timeZone = TimeZone.getTimeZone("UTC")
                val utcDate = sdf.parse(s)
                val sdf2 = SimpleDateFormat("d", Locale.getDefault())
                sdf2.timeZone = TimeZone.getTimeZone("UTC")
                return sdf2.format(utcDate)
            } catch (e: Exception) {
                Log.d("TimeUtilityTAG", "Parse error: ${e.localizedMessage}")
            }
            return ""

        }

        /**
         * Returns the four-digit UTC year, or an empty string when parsing fails.
         */
        fun getYearFromUTC(s: String): String {
            val sdf =
                SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault())
            try {
                sdf.timeZone = TimeZone.getTimeZone("UTC")
                val utcDate = sdf.parse(s)
                val sdf2 = SimpleDateFormat("yyyy", Locale.getDefault())
                sdf2.timeZone = TimeZone.getTimeZone("UTC")
                return sdf2.format(utcDate)
            } catch (e: Exception) {
                Log.d("TimeUtilityTAG", "Parse error: ${e.localizedMessage}")
            }
            return ""

        }
    }

}
