/*
 * Bottom sheet that asks for a new password twice plus an email-notification choice. Only when
 * both entries are non-blank and identical does it pass them to the profile screen through
 * BatchStudentProfileActivity.studentProfileInterface and close itself. All checks run when the
 * change button is tapped, and any failed check leaves the sheet open so the user can correct it.
 */
package com.talnenia.connect.admin.views.batch.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import com.connect.talnenia.R
import com.deishelon.roundedbottomsheet.RoundedBottomSheetDialogFragment
import com.talnenia.connect.admin.views.batch.activity.BatchStudentProfileActivity
import kotlinx.android.synthetic.main.fragment_change_password.view.*

class ChangePaswordBottomFragment : RoundedBottomSheetDialogFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_change_password, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().ivClose.setOnClickListener {
            dismiss()
        }

        requireView().btnChange.setOnClickListener {
            val password = requireView().etNewPass.text.toString()
            val confirmPassword = requireView().etConfirmPass.text.toString()
            val isEmailNotif = requireView().cbSendNotif.isChecked
            // Whitespace-only entries count as blank here, so input made only of spaces never
            // reaches the comparison below.
            if (!(password.isBlank() || confirmPassword.isBlank())) {
                // The comparison is exact with no trimming, so "abc " against "abc" shows the
                // mismatch toast instead of changing the password.
                if (password == confirmPassword) {
                    BatchStudentProfileActivity.studentProfileInterface.onChangePassword(
                        password,
                        isEmailNotif
                    )
                    dismiss()
                } else {
                    Toast.makeText(context, "The passwords should match", Toast.LENGTH_SHORT).show()
                }
            } else {
                // Each blank field gets its own inline error, so both fields are marked when both
                // are left empty.
                if (password.isBlank()) {
                    requireView().etNewPass.error = "Enter password"
                }
                if (confirmPassword.isBlank()) {
                    requireView().etConfirmPass.error = "Enter password"
                }
            }
        }
    }

}
