/*
 * Reports whether both the read and the write external-storage permissions are granted to the
 * activity, returning false if either is missing, without requesting anything.
 */
package com.talnenia.connect.utils

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat

object CheckPermission {

    fun readAndWriteExternalStorage(activity: Activity): Boolean =
        ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
            ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
}
