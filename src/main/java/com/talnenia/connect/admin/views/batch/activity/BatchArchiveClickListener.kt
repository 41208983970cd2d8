package com.talnenia.connect.admin.views.batch.activity

import android.view.View

import com.talnenia.connect.admin.utility.EventListeners
import com.talnenia.connect.admin.views.main.fragment.AdminDeleteConfirmationFragment

/**
 * Archive on the batch screen: asks for confirmation, and the screen closes once the batch is
 * deleted.
 */
class BatchArchiveClickListener(private val activity: BatchManageActivity) : View.OnClickListener {

    override fun onClick(v: View?) {
        BatchManageActivity.eventListenerInterface = object : EventListeners {
            override fun click(pos: Int) {
                activity.finish()
            }
        }
        AdminDeleteConfirmationFragment(activity.batchId, activity)
            .show(activity.supportFragmentManager, "Delete batch")
    }
}
