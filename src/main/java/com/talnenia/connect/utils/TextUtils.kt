/*
 * Text helpers for the UI: uppercase initials from a name, en-IN currency formatting of an
 * integer, and a square left drawable on a TextView.
 */
package com.talnenia.connect.utils

import android.widget.TextView
import androidx.annotation.DrawableRes
import java.text.NumberFormat
import java.util.Locale

object TextUtils {

    /**
     * Blank input gives a single space; otherwise the first letters of the first two non-empty
     * space-separated words are uppercased, so "red fox" gives "RF" and "fox " gives "F".
     */
    fun getInitials(s: String): String {
        return if (s.isBlank()) {
            " "
        } else {
            if (s.contains(" ")) {
                val split = s.split(" ").filter { it.isNotEmpty() }
                split[0][0].toString().uppercase(Locale.ROOT) + split.getOrNull(1)?.get(0)?.toString().orEmpty()
                    .uppercase(Locale.ROOT)
            } else {
                s.get(0).toString().uppercase(Locale.ROOT)
            }
        }
    }

    /**
     * Returns the value formatted as Indian currency.
     */
    fun getIndianCurrencyFormat(value: Int): String {
        // Same number, but in Indian format
        val indianLocale = Locale("en", "IN")

        val formatter = NumberFormat.getCurrencyInstance(indianLocale)
        val output: String = formatter.format(value)

        return output
    }

    /**
     * The JvmName keeps this from clashing with the extension below, which compiles to the same
     * JVM signature (TextView, int, int).
     */
    @JvmName("leftDrawableOf") fun leftDrawable(textView: TextView, @DrawableRes id: Int, size: Int) = textView.leftDrawable(id, size)

    fun TextView.leftDrawable(
        @DrawableRes id: Int = 0,
        size: Int
    ) {
        val drawable = resources.getDrawable(id)
        // setCompoundDrawables draws using these bounds, so this fixes a size-by-size square.
        drawable?.setBounds(0, 0, size, size)
        setCompoundDrawables(drawable, null, null, null)
    }
}
