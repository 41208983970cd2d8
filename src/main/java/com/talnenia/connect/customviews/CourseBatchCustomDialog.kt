/*
 * Shows a plain, cancelable dialog that lists course batches in a RecyclerView, with the saved
 * course batch marked. When a batch is picked, the adapter updates and, if the batch differs from
 * the one saved when the dialog opened, a CourseBatchEvent with its id is posted on the default
 * EventBus. The dialog then closes half a second later.
 */
package com.talnenia.connect.customviews

import android.app.Dialog
import android.content.Context
import android.os.Handler
import android.view.View
import android.view.Window
import com.connect.talnenia.R
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.data.model.user.Batche
import com.talnenia.connect.ui.parent.dashboard.BatchAdapter
import com.talnenia.connect.utils.events.CourseBatchEvent
import org.greenrobot.eventbus.EventBus

class CourseBatchCustomDialog {

    /**
     * Declared lateinit because the adapter's own click lambda refers to it; it is assigned before
     * any click can happen.
     */
    private lateinit var mAdapter: BatchAdapter

    fun showDialog(activity: Context, list: List<Batche>) {
        val dialog = Dialog(activity)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(true)
        dialog.setContentView(R.layout.custom_dialog)
        val mRecyclerView = dialog.findViewById<View>(com.connect.talnenia.R.id.batches_recycler) as RecyclerView
        // Falls back to the first batch's name when nothing is saved, so the list must not be
        // empty or list[0] throws.
        val currentBatch: String = Prefs.getString("course_batch_name", list[0].name)


        mAdapter = BatchAdapter(list, activity, currentBatch, { batch: Batche ->
            mAdapter.updateCourseBatch(batch)
            if (currentBatch != null) {
                // Choosing the batch that is already current posts no event.
                if (!currentBatch.contentEquals(batch.name)) {
                    EventBus.getDefault().post(CourseBatchEvent(batch.id))
                }
            }
            // Close shortly after the selection so the change is visible
            val handler = Handler()
            // For example, a tap at t=0 closes the dialog at about t=500 ms.
            handler.postDelayed({ dialog.dismiss() }, 500)

        })
        mRecyclerView.layoutManager = LinearLayoutManager(activity)
        mRecyclerView.adapter = mAdapter
        dialog.show()
    }

}
