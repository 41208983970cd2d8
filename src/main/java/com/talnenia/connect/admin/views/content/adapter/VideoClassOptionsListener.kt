/*
 * Click handler for a video class's options control. It ignores the clicked view and passes the
 * class to the onOption callback held statically on AdminVideoContentActivity.
 */
package com.talnenia.connect.admin.views.content.adapter

import android.view.View
import com.talnenia.connect.admin.model.content.RespFetchVideoBatch
import com.talnenia.connect.admin.views.content.activity.AdminVideoContentActivity

/**
 * Opens the edit/delete actions of a video class.
 */
class VideoClassOptionsListener(
    private val videoClass: RespFetchVideoBatch
) : View.OnClickListener {
    override fun onClick(v: View?) {
        AdminVideoContentActivity.adminVideoContentInterface.onOption(videoClass)
    }
}
