package com.talnenia.connect.admin.views.assignment.fragment

import android.app.Activity

import androidx.appcompat.app.AlertDialog

import com.talnenia.connect.utils.events.FileEvent
import com.talnenia.connect.utils.events.ImgEvent

import org.greenrobot.eventbus.EventBus

/**
 * Asks whether an image or a file is to be attached; the choice is posted on EventBus as ImgEvent
 * or FileEvent for the screen that opened it.
 */
class AskTypeDialog {

    fun showDialog(activity: Activity) {
        AlertDialog.Builder(activity)
            .setTitle("Attach")
            .setItems(arrayOf("Image", "File")) { dialog, which ->
                when (which) {
                    0 -> EventBus.getDefault().post(ImgEvent())
                    1 -> EventBus.getDefault().post(FileEvent())
                }
                dialog.dismiss()
            }
            .setNegativeButton("Cancel", null)
            .show()
    }
}
