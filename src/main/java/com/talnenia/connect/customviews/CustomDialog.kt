/*
 * Shows a plain, cancelable dialog that lists batches, with the batch saved under "current_batch"
 * marked. When a batch is picked, the adapter's update runs and, if the pick differs from the
 * saved batch, a BatchEvent with its id is posted on the default EventBus. The dialog then closes
 * at once.
 */
package com.talnenia.connect.customviews

import android.app.Dialog
import android.content.Context
import android.view.View
import android.view.Window
import com.connect.talnenia.R
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.data.model.user.Batche
import com.talnenia.connect.ui.parent.dashboard.BatchAdapter
import com.talnenia.connect.utils.events.BatchEvent
import org.greenrobot.eventbus.EventBus

class CustomDialog {

    private lateinit var mAdapter: BatchAdapter

    fun showDialog(activity: Context, list: List<Batche>){
        val dialog = Dialog(activity)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(true)
        dialog.setContentView(R.layout.custom_dialog)
        val mRecyclerView = dialog.findViewById<View>(com.connect.talnenia.R.id.batches_recycler) as RecyclerView
        // An empty list throws here, because the fallback reads list[0].
        val currentBatch: String = Prefs.getString("current_batch", list[0].name)


        mAdapter = BatchAdapter(list, activity, currentBatch, { batch: Batche ->
            mAdapter.update(batch)
            if (currentBatch != null) {
                // The comparison uses the name read when the dialog opened, so re-picking the
                // current batch sends nothing.
                if (!currentBatch.contentEquals(batch.name)) {
                    EventBus.getDefault().post(BatchEvent(batch.id))
                }
            }
            // Unlike the course batch dialog, this one closes with no delay.
            dialog.dismiss()
        })
        mRecyclerView.layoutManager = LinearLayoutManager(activity)
        mRecyclerView.adapter = mAdapter
        dialog.show()
    }
}
