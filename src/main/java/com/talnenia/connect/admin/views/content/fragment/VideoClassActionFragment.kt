/*
 * Action sheet for one video class, built on the shared action layout with close, edit and delete
 * entries. Edit posts a VideoClassEditEvent carrying the whole RespFetchVideoBatch on the default
 * EventBus. Delete calls the listener held in AdminVideoContentActivity.adminVideoContentInterface
 * with only the class _id, asking it for a delete confirmation. Both actions close the sheet
 * afterwards.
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
import com.talnenia.connect.admin.model.content.RespFetchVideoBatch
import com.talnenia.connect.admin.views.content.activity.AdminVideoContentActivity
import com.talnenia.connect.utils.events.VideoClassEditEvent

import org.greenrobot.eventbus.EventBus

class VideoClassActionFragment(private val classItem:RespFetchVideoBatch): RoundedBottomSheetDialogFragment() {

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

            // Edit sends the full class object, so the subscriber has every field without looking
            // the class up again.
            EventBus.getDefault().post(VideoClassEditEvent(classItem))
            dismiss()
        }
        requireView().findViewById<TextView>(R.id.tvDeleteAction).setOnClickListener {

            // _id must be non-null, otherwise the !! throws and the sheet stays open.
            AdminVideoContentActivity.adminVideoContentInterface.onDeleteConfirmation(classItem._id!!)
            dismiss()
        }
    }

}
