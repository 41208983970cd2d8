package com.talnenia.connect.utils

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

object PermissionUtils {

    private val STORAGE = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)

    /**
     * True when storage access is granted; otherwise asks for it under request code 77
     * (Constants.PERMISSIONS_CODE) and returns false.
     */
    fun checkAndRequestPermission(activity: Activity): Boolean {
        val missing = STORAGE.filter { ContextCompat.checkSelfPermission(activity, it) != PackageManager.PERMISSION_GRANTED }
        if (missing.isEmpty()) return true
        ActivityCompat.requestPermissions(activity, missing.toTypedArray(), Constants.PERMISSIONS_CODE)
        return false
    }
}
