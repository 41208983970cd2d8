/*
 * Bottom sheet that collects a text message and hands it to the static interface held by
 * BatchStudentProfileActivity. The flag chosen at construction picks the callback: 0 passes the
 * message with the phone number, and 1 passes only the message. The sheet dismisses itself only
 * after one of these two callbacks has run.
 */
package com.talnenia.connect.admin.views.batch.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.connect.talnenia.R
import com.deishelon.roundedbottomsheet.RoundedBottomSheetDialogFragment
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.talnenia.connect.admin.views.batch.activity.BatchStudentProfileActivity

/**
 * phoneNum is only read when flag is 0.
 */
class SendMessageBottomFragment(private val phoneNum: String, private val flag: Int) :
    RoundedBottomSheetDialogFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_send_message, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            dismiss()
        }

        // The text is read when the button is tapped, not when the sheet opens.
        requireView().findViewById<MaterialButton>(R.id.btnSendMessage).setOnClickListener {
            val message =
                requireView().findViewById<TextInputEditText>(R.id.etMessage).text.toString()

            // A blank message sets an error on the field and keeps the sheet open; any flag other
            // than 0 or 1 also leaves it open with nothing sent.
            if (message.isNotBlank()) {
                // flag 0 sends a message to the phone number, flag 1 notifies the student
                if (flag == 0) {
                    BatchStudentProfileActivity.studentProfileInterface.onMessageSend(
                        message,
                        phoneNum
                    )
                    dismiss()
                } else if (flag == 1) {
                    BatchStudentProfileActivity.studentProfileInterface.onNotifyStudent(message)
                    dismiss()
                }

            } else
                requireView().findViewById<TextInputEditText>(R.id.etMessage).error =
                    "Enter message"
        }
    }
}
