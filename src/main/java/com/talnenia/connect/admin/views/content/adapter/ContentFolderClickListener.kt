/*
 * Starts AdminContentListActivity from the row view's context, passing the folder's name and
 * folderId under the extra keys folder_name and folder_id; renaming either key here means changing
 * it wherever those extras are read.
 */
package com.talnenia.connect.admin.views.content.adapter

import android.content.Intent
import android.view.View
import com.talnenia.connect.admin.views.content.activity.AdminContentListActivity
import com.talnenia.connect.model.content.RespBatchWiseContent

/**
 * Opens the files of a folder.
 */
class ContentFolderClickListener(
    private val itemView: View,
    private val folder: RespBatchWiseContent
) : View.OnClickListener {
    override fun onClick(v: View?) {
        val intent = Intent(itemView.context, AdminContentListActivity::class.java)
        intent.putExtra("folder_name", folder.name)
        intent.putExtra("folder_id", folder.folderId)
        itemView.context.startActivity(intent)
    }
}
