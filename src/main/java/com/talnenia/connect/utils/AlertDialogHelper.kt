package com.talnenia.connect.utils

import android.Manifest
import android.app.Activity
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat

class AlertDialogHelper {

    /**
     * Tells why storage access is needed and, on Ok, asks for it under request code 1, whose
     * result the screen handles.
     */
    fun showDialog(activity: Activity) {
        AlertDialog.Builder(activity)
            .setMessage("Storage permission is needed to pick an image.")
            .setPositiveButton("Ok") { _, _ ->
                ActivityCompat.requestPermissions(activity, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 1)
            }
            .setNegativeButton("Cancel", null)
            .show()
    }
}
