/*
 * Action sheet for one batch-wise content folder, built on the shared action layout with close,
 * edit and delete entries. Edit goes out as a FolderEditEvent on the EventBus carrying the whole
 * folder object. Delete is handed straight to the listener held in
 * AdminContentActivity.contentActionInterface, which receives only the folder ID. Both actions
 * close the sheet afterwards.
 */
package com.talnenia.connect.admin.views.content.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.connect.talnenia.R
import com.deishelon.roundedbottomsheet.RoundedBottomSheetDialogFragment
import com.talnenia.connect.admin.views.content.activity.AdminContentActivity
import com.talnenia.connect.model.content.RespBatchWiseContent
import com.talnenia.connect.utils.events.FolderEditEvent

import org.greenrobot.eventbus.EventBus

class ContentFolderActionFragment(private val folder: RespBatchWiseContent): RoundedBottomSheetDialogFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_action_content,container,false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            dismiss()
        }

        requireView().findViewById<TextView>(R.id.tvEditAction).setOnClickListener {

            EventBus.getDefault().post(FolderEditEvent(folder))
            dismiss()
        }
        requireView().findViewById<TextView>(R.id.tvDeleteAction).setOnClickListener {

            // folderId must be non-null here, otherwise the !! throws before the sheet is
            // dismissed.
            AdminContentActivity.contentActionInterface.onDeleteConfirmation(folder.folderId!!)
            dismiss()
        }
    }
}
