package com.talnenia.connect.customviews

import android.content.Context
import android.widget.Toast

/**
 * Shows a short message at the bottom of the screen.
 */
class CustomToast(private val context: Context) {

    fun show(message: String?) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }
}
