/*
 * Bottom sheet that collects a new name for the item identified by commonId. Save reads the text
 * field and posts a LectureEditEvent carrying the ID and the new name on the default EventBus,
 * then closes, but only if the field holds non-whitespace text. The close icon dismisses the sheet
 * without posting anything.
 */
package com.talnenia.connect.admin.views.content.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.connect.talnenia.R
import com.deishelon.roundedbottomsheet.RoundedBottomSheetDialogFragment
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.talnenia.connect.utils.events.LectureEditEvent

import org.greenrobot.eventbus.EventBus

class ContentEditFragment(private val commonId:String): RoundedBottomSheetDialogFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_edit_content,container,false)


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            dismiss()
        }

        requireView().findViewById<MaterialButton>(R.id.btnSaveChanges).setOnClickListener {
            val newName = requireView().findViewById<TextInputEditText>(R.id.etNewName).text.toString()
            // isNotBlank rejects empty and whitespace-only input. Typing three spaces keeps the
            // sheet open with an error instead of posting.
            if (newName.isNotBlank()){
                EventBus.getDefault().post(LectureEditEvent(commonId, newName))
                dismiss()
            }else{
                // The error is shown on the field itself, and the sheet stays open so the user can
                // correct the name and press Save again.
                requireView().findViewById<TextInputEditText>(R.id.etNewName).error = "Enter new name"
            }
        }


    }

}
