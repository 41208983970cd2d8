/*
 * Holds a Context and a Utils and defines no members.
 */
package com.talnenia.connect.utils

import android.content.Context

class ToolbarHelper(private val context: Context, private val utils: Utils)
