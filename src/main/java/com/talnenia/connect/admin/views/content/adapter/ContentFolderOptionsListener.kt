/*
 * Passes the tapped folder to the static contentActionInterface held by AdminContentActivity,
 * which decides what follows; this listener does nothing else.
 */
package com.talnenia.connect.admin.views.content.adapter

import android.view.View
import com.talnenia.connect.admin.views.content.activity.AdminContentActivity
import com.talnenia.connect.model.content.RespBatchWiseContent

/**
 * Opens the edit/delete actions of a folder.
 */
class ContentFolderOptionsListener(
    private val folder: RespBatchWiseContent
) : View.OnClickListener {
    override fun onClick(v: View?) {
        AdminContentActivity.contentActionInterface.onAction(folder)
    }
}
