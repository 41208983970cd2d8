/*
 * Asks the user to confirm deleting a folder in a rounded bottom sheet. The folder ID goes into
 * the fragment arguments at construction and is read back from them when Delete is pressed. Delete
 * then posts a FolderDeleteEvent on the default EventBus and closes the sheet, while Cancel only
 * closes it.
 */
package com.talnenia.connect.admin.views.content.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.connect.talnenia.R
import com.deishelon.roundedbottomsheet.RoundedBottomSheetDialogFragment
import com.google.android.material.button.MaterialButton
import com.talnenia.connect.utils.events.FolderDeleteEvent

import org.greenrobot.eventbus.EventBus

class ContentDeleteConfirmationFragment(folderID:String = ""): RoundedBottomSheetDialogFragment() {
    // Kept in the arguments, which the system hands back to the sheet that it recreates after a
    // rotation or a restart.
    init { arguments = Bundle().apply { putString("folderID", folderID) } }
    /**
     * The ID is read from the arguments on every access rather than cached. The !! relies on init
     * having stored the key with a non-null String.
     */
    private val folderID get() = requireArguments().getString("folderID")!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_admin_delete_confirmation,container,false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<MaterialButton>(R.id.btnDelete).setOnClickListener {
            // Any work on the folder is left to whichever subscriber handles FolderDeleteEvent.
            // The sheet closes right after posting either way.
            EventBus.getDefault().post(FolderDeleteEvent(folderID))
            dismiss()
        }

        requireView().findViewById<MaterialButton>(R.id.btnCancel).setOnClickListener {
            dismiss()
        }


    }
}
