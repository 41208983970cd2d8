/*
 * Click handler for a video class row that starts VideoSectionListActivity, passing the class id
 * and name as the extras "class_id" and "class_name".
 */
package com.talnenia.connect.admin.views.content.adapter

import android.content.Intent
import android.view.View
import com.talnenia.connect.admin.model.content.RespFetchVideoBatch
import com.talnenia.connect.admin.views.content.activity.VideoSectionListActivity

/**
 * Opens the sections of a video class.
 */
class VideoClassClickListener(
    private val itemView: View,
    private val videoClass: RespFetchVideoBatch
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // The row's own context is used rather than the clicked view v, so a null v does not
        // matter.
        val intent = Intent(itemView.context, VideoSectionListActivity::class.java)
        intent.putExtra("class_id", videoClass._id)
        intent.putExtra("class_name", videoClass.name)
        itemView.context.startActivity(intent)
    }
}
