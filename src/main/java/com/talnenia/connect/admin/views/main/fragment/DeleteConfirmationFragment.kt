/*
 * Asks for confirmation in a bottom sheet and reports the answer to the screen that opened it,
 * chosen by the flag stored in the arguments. Cancel posts AdminDeleteEvent(false) on the default
 * EventBus. Delete posts AdminDeleteEvent(true) for flag 1 or QuizDeleteEvent(true) for flag 2,
 * and calls the static student-profile listener for flag 3. It reuses the batch deletion layout
 * and makes no network call itself.
 */
package com.talnenia.connect.admin.views.main.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.connect.talnenia.R
import com.deishelon.roundedbottomsheet.RoundedBottomSheetDialogFragment
import com.google.android.material.button.MaterialButton
import com.talnenia.connect.admin.views.batch.activity.BatchStudentProfileActivity
import com.talnenia.connect.utils.events.AdminDeleteEvent
import com.talnenia.connect.utils.events.QuizDeleteEvent
import org.greenrobot.eventbus.EventBus

class DeleteConfirmationFragment(flag:Int = 0):RoundedBottomSheetDialogFragment() {
    // Kept in the arguments, which the system hands back to the sheet that it recreates after a
    // rotation or a restart.
    init { arguments = Bundle().apply { putInt("flag", flag) } }
    /**
     * Read from the arguments on each access, so it stays correct after the sheet is recreated.
     */
    val flag get() = requireArguments().getInt("flag")

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_admin_delete_confirmation, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<MaterialButton>(R.id.btnCancel).setOnClickListener {
            // Posted whatever the flag is, so quiz and student callers also receive an
            // AdminDeleteEvent on cancel.
            EventBus.getDefault().post(AdminDeleteEvent(false))
            dismiss()
        }
        requireView().findViewById<MaterialButton>(R.id.btnDelete).setOnClickListener {
            // A flag other than 1, 2 or 3, including the default 0, matches no branch, so Delete
            // neither reports anything nor dismisses the sheet.
            when(flag){
                1->{
                    EventBus.getDefault().post(AdminDeleteEvent(true))
                    dismiss()
                }
                2->{
                    EventBus.getDefault().post(QuizDeleteEvent(true))
                    dismiss()
                }
                3->{
                    BatchStudentProfileActivity.studentProfileInterface.onDeleteStudent()
                    dismiss()
                }
            }

        }
    }
}
