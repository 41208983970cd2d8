/*
 * Lets an admin create a video class or rename an existing one, and attach it to batches of the
 * organization, depending on the "mode" intent extra. onCreate reads the mode, wires the UI and
 * starts loading the organization's batches into batchList. The multi-select dialog records chosen
 * positions in that list, showTags turns them into chips, and the remove callback undoes a
 * selection. Create and update both turn the stored positions back into batch _id values before
 * calling ContentViewModel, and close the screen when its response arrives. onDestroy releases the
 * view models and the shared remove callback.
 */
package com.talnenia.connect.admin.views.content.activity

import android.os.Bundle
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.abdeveloper.library.MultiSelectDialog
import com.abdeveloper.library.MultiSelectModel
import com.connect.talnenia.R
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.admin.model.attendance.BatchesItem
import com.talnenia.connect.admin.model.content.ReqCreateVideoClass
import com.talnenia.connect.admin.model.content.ReqUpdateVideoClass
import com.talnenia.connect.admin.model.content.RespFetchVideoBatch
import com.talnenia.connect.admin.views.batch.viewmodel.BatchViewModel
import com.talnenia.connect.admin.views.content.adapter.BatchTagAdapter
import com.talnenia.connect.admin.views.content.viewmodel.ContentViewModel
import com.talnenia.connect.utils.Utils
import kotlinx.android.synthetic.main.activity_add_video_class.*
import org.koin.android.ext.android.inject

class AddVideoClassActivity : AppCompatActivity() {

    private val batchViewModel: BatchViewModel by inject()
    private val contentViewModel: ContentViewModel by inject()
    private val utils: Utils by inject()
    private lateinit var batchTagAdapter: BatchTagAdapter
    private var classItem: RespFetchVideoBatch? = null

    private val TAG = "AddVideoClassActivityTAG"
    /**
     * Batches loaded for the organization; positions in this list are the ids used by the dialog
     * and stored in selectedBatchIDs, so reordering it would point selections at other batches.
     */
    private val batchList = ArrayList<BatchesItem>()
    /**
     * Names of the selected batches, kept without duplicates; showTags uses its emptiness to
     * choose between the hint and the chips.
     */
    private val selectedBatchNames = ArrayList<String>()
    /**
     * Positions into batchList, not server ids; e.g. picking the second and third batches stores 1
     * and 2.
     */
    private val selectedBatchIDs = ArrayList<Int>()
    /**
     * Batches currently shown as chips, rebuilt from selectedBatchIDs by showTags and trimmed by
     * the remove callback.
     */
    private val finalBatchList = ArrayList<BatchesItem>()

    /**
     * "add" or "edit" from the intent; any other value leaves the heading untouched but still
     * wires the create action.
     */
    private var mode = ""
    /**
     * The callback this instance put in the companion, kept so onDestroy can tell whether a newer
     * instance has since replaced it.
     */
    private var ownRemoveBatchInterface: RemoveBatchInterface? = null

    companion object {
        /**
         * Set in setupUI, so reading it before this activity's onCreate throws
         * UninitializedPropertyAccessException. It points at the most recently created instance
         * until that instance is destroyed.
         */
        lateinit var removeBatchInterface: RemoveBatchInterface
    }

    interface RemoveBatchInterface {
        fun onRemove(batch: BatchesItem)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_video_class)

        // Without the extra, mode stays empty.
        intent.getStringExtra("mode")?.let { mode = it }

        batchTagAdapter = BatchTagAdapter(ArrayList(), this, 1)
        setupUI()
        // Batches load asynchronously, so opening the dialog before they arrive shows an empty
        // list.
        callBatchesAPI()
        contentViewModel.contentError().observe(this) { s ->
            utils.showError(s)
        }
    }

    private fun setupUI() {
        when (mode) {
            "add" -> {
                admin_toolbar.findViewById<TextView>(R.id.tvAdminToolbarHeading).text = getString(R.string.add_class)
                btnCreateClass.setOnClickListener { callCreateClassAPI() }
            }
            "edit" -> {
                admin_toolbar.findViewById<TextView>(R.id.tvAdminToolbarHeading).text = getString(R.string.edit_class)

                // When the extra is missing, classItem stays null and the title field is left
                // empty.
                intent.getParcelableExtra<RespFetchVideoBatch?>("class")?.let {
                    classItem = it
                }

                etClassTitle.setText(classItem?.name)
                btnCreateClass.text = getString(R.string.edit_class)
                btnCreateClass.setOnClickListener {
                    val newName = etClassTitle.text.toString()
                    if (newName.isNotBlank()) {
                        // Only the name is sent for an update; the description field is not read
                        // in this mode.
                        callUpdateClassAPI(classItem?._id!!, newName)
                    } else etClassTitle.error = "Enter name"
                }
            }
        }

        admin_toolbar.setOnClickListener { onBackPressed() }

        // In edit mode the button keeps its update listener
        if (mode != "edit") btnCreateClass.setOnClickListener { callCreateClassAPI() }
        clSelectBatch.setOnClickListener {
            showMultiSelectDialog()
        }

        // Removing a chip drops the batch from finalBatchList by _id, then removes its batchList
        // position from selectedBatchIDs and its name from selectedBatchNames, so later dialog
        // submits and saves no longer include it.
        removeBatchInterface = object : RemoveBatchInterface {
            override fun onRemove(batch: BatchesItem) {

                finalBatchList.removeAll { it._id == batch._id }

                // Stays -1 when the batch is not in batchList, in which case no position is
                // removed; if several entries match, the last one's position is kept.
                var index: Int = -1
                for (i in batchList) {
                    if (i._id == batch._id) {
                        index = batchList.indexOf(i)
                    }
                }

                // remove with an Int on an ArrayList<Int> removes that value, not the element at
                // that index; e.g. removing the batch at position 2 deletes the entry 2.
                if (selectedBatchIDs.contains(index)) {
                    selectedBatchIDs.remove(index)
                }
                selectedBatchNames.remove(batch.name)

                // Hint and list visibility are not updated here, so after the last chip is removed
                // the list stays visible but empty.
                batchTagAdapter = BatchTagAdapter(finalBatchList, this@AddVideoClassActivity, 1)
                rvBatchTags.adapter = batchTagAdapter
            }
        }
        ownRemoveBatchInterface = removeBatchInterface
    }

    private fun showMultiSelectDialog() {
        val list = getMultiSelectModelList(batchList)

        MultiSelectDialog()
                .title("Select Batches")
                .titleSize(20F)
                .positiveText("Done")
                .negativeText("Cancel")
                .setMinSelectionLimit(1) // you can set minimum checkbox selection limit (Optional)
                .multiSelectList(list) // the multi select model list with ids and name
                .onSubmit(object : MultiSelectDialog.SubmitCallbackListener {
                    // Selections are merged into what was already chosen; unticking a batch in the
                    // dialog does not drop an earlier selection, only the chip callback does.
                    override fun onSelected(selectedIds: ArrayList<Int>?, selectedNames: ArrayList<String>?, dataString: String?) {

                        selectedIds?.let {
                            for (
                                    i in 0 until it.size
                            ) {
                                // selectedIds and selectedNames are read at the same position, so
                                // both lists are expected to be the same length.
                                if (!selectedBatchNames.contains(selectedNames?.get(i)))
                                    selectedNames?.get(i)?.let { it1 -> selectedBatchNames.add(it1) }
                                if (!selectedBatchIDs.contains(it[i])) selectedBatchIDs.add(it[i])
                            }
                            showTags()
                        }
                    }

                    override fun onCancel() {
                    }

                }).show(supportFragmentManager, TAG)
    }

    /**
     * Uses each list position as the dialog id, e.g. [A, B, C] becomes ids 0, 1, 2 with those
     * names.
     */
    private fun getMultiSelectModelList(batchList: ArrayList<BatchesItem>): ArrayList<MultiSelectModel> {
        val list = ArrayList<MultiSelectModel>()
        for (i in 0 until batchList.size) {
            list.add(MultiSelectModel(i, batchList[i].name))
        }
        return list
    }

    /**
     * Rebuilds finalBatchList from scratch and sets a fresh flexbox manager and adapter each time,
     * laying chips out in rows from the start edge.
     */
    private fun showTags() {
        finalBatchList.clear()
        if (selectedBatchNames.isEmpty()) {
            tvHintSelectCourse.visibility = View.VISIBLE
            rvBatchTags.visibility = View.GONE
        } else {
            // Chips follow selection order; e.g. selections 2 then 0 give chips for the third
            // batch, then the first.
            for (i in selectedBatchIDs) {
                finalBatchList.add(batchList[i])
            }
            tvHintSelectCourse.visibility = View.GONE
            rvBatchTags.visibility = View.VISIBLE
            val manager = FlexboxLayoutManager(this, FlexDirection.ROW)
            manager.justifyContent = JustifyContent.FLEX_START
            rvBatchTags.layoutManager = manager
            rvBatchTags.adapter = BatchTagAdapter(finalBatchList, this, 1)
        }
    }

    private fun callBatchesAPI() {
        batchViewModel.fetchAllBatchesInOrg()
        // An empty response leaves the previous batchList in place; a non-empty one replaces it
        // and skips null entries.
        batchViewModel.orgBatches.observe(this) { batches ->
            batches?.let {
                if (it.batches!!.isNotEmpty()) {
                    batchList.clear()
                    it.batches.forEach { it1 -> it1?.let { it2 -> batchList.add(it2) } }
                }
            }
        }
        // Errors from loading batches are observed but ignored.
        batchViewModel.batchError().observe(this) { }
    }

    private fun callCreateClassAPI() {
        val className = etClassTitle.text.toString()
        val desc = etClassDesc.text.toString()

        // Both fields are checked before returning, so each blank one gets its own error.
        if (className.isBlank() || desc.isBlank()) {
            if (className.isBlank()) etClassTitle.error = "Enter name"
            if (desc.isBlank()) etClassDesc.error = "Enter description"
        } else {
            // Converts stored positions to server ids; e.g. positions [1, 2] over batches A, B, C
            // send [B._id, C._id].
            val batchIDs: ArrayList<String> = ArrayList()
            selectedBatchIDs.forEach {
                batchIDs.add(batchList[it]._id!!)
            }

            if (batchIDs.isNotEmpty()) {

                // The organization comes from the "my_organization" preference, or an empty string
                // if it is unset.
                val rcvc = ReqCreateVideoClass(desc, batchIDs, className, Prefs.getString("my_organization", ""))

                contentViewModel.addVideoClass(rcvc)
                // Clearing earlier observers first stops repeated taps from stacking several
                // handlers, each of which would toast and go back.
                contentViewModel.createClassResponse().removeObservers(this)
                contentViewModel.createClassResponse().observe(this) { rcvc ->
                    Toast.makeText(this@AddVideoClassActivity, rcvc.message, Toast.LENGTH_SHORT).show()
                    onBackPressed()
                }
            } else Toast.makeText(this, "Select at least 1 batch", Toast.LENGTH_SHORT).show()
        }
    }

    private fun callUpdateClassAPI(classID: String, newName: String) {
        val batchIDs: ArrayList<String> = ArrayList()
        selectedBatchIDs.forEach {
            batchIDs.add(batchList[it]._id!!)
        }

        // Same rule as create: at least one batch must be selected before the request is sent.
        if (batchIDs.isNotEmpty()) {
            val ruvc = ReqUpdateVideoClass(batchIDs, classID, newName)

            contentViewModel.updateVideoClass(ruvc)
            // Cleared for the same reason as in create, so only one handler reacts to the
            // response.
            contentViewModel.updateVideoClassResponse().removeObservers(this)
            contentViewModel.updateVideoClassResponse().observe(this) { ruvc ->
                Toast.makeText(this@AddVideoClassActivity, ruvc.message, Toast.LENGTH_SHORT).show()
                onBackPressed()
            }
        } else Toast.makeText(this, "Select at least 1 batch", Toast.LENGTH_SHORT).show()
    }

    override fun onDestroy() {
        super.onDestroy()
        contentViewModel.disposeElements()
        batchViewModel.disposeElements()
        // The shared callback is reset only while it is still this instance's, so a newer
        // instance's callback is left alone; the no-op stops the companion from referencing this
        // destroyed activity's lists and views.
        if (ownRemoveBatchInterface === removeBatchInterface) {
            removeBatchInterface = object : RemoveBatchInterface {
                override fun onRemove(batch: BatchesItem) {}
            }
        }
        ownRemoveBatchInterface = null
    }
}
