/*
 * Lets an admin create a content folder, or rename an existing one, and attach it to batches
 * chosen from the organization's batch list. The "mode" intent extra picks the flow in setupUI.
 * Batches load through BatchViewModel into batchList, and the multi-select dialog records picks as
 * positions in that list. showTags turns those positions into tag chips, and callUpdateFolderAPI
 * turns them into batch ids. Adding runs two requests in order: storeFolder creates the folder,
 * and its returned _id feeds updateFolder with the batch ids, while editing goes straight to
 * updateFolder. A companion RemoveBatchInterface lets the tag adapter report removed chips back to
 * this screen's selection lists.
 */
package com.talnenia.connect.admin.views.content.activity

import android.os.Bundle
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.abdeveloper.library.MultiSelectDialog
import com.abdeveloper.library.MultiSelectModel
import com.connect.talnenia.R
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.admin.model.attendance.BatchesItem
import com.talnenia.connect.admin.model.content.ReqFolderUpdate
import com.talnenia.connect.admin.model.content.ReqStoreFolder
import com.talnenia.connect.admin.views.batch.viewmodel.BatchViewModel
import com.talnenia.connect.admin.views.content.adapter.BatchTagAdapter
import com.talnenia.connect.admin.views.content.viewmodel.ContentViewModel
import com.talnenia.connect.model.content.RespBatchWiseContent
import com.talnenia.connect.utils.Utils
import org.koin.android.ext.android.inject

class AddContentFolderActivity : AppCompatActivity() {
    private lateinit var batchTagAdapter: BatchTagAdapter
    private var folder: RespBatchWiseContent? = null
    private val batchViewModel: BatchViewModel by inject()
    private val contentViewModel: ContentViewModel by inject()
    private val utils: Utils by inject()
    private val TAG = "AddContentFolderActivityTAG"

    /**
     * Order matters: selectedBatchIDs holds positions in this list, so each refill by the batches
     * observer changes which batch a stored position points to.
     */
    private val batchList: ArrayList<BatchesItem> = ArrayList()
    /**
     * showTags checks this list, not the positions, to decide whether any batch is selected.
     */
    private val selectedBatchNames: ArrayList<String> = ArrayList()
    /**
     * Holds positions in batchList, not batch _id values; picking the third batch in the dialog
     * stores 2.
     */
    private val selectedBatchIDs = ArrayList<Int>()
    /**
     * Rebuilt from selectedBatchIDs on each showTags call and shown as chips.
     */
    private val finalBatchList = ArrayList<BatchesItem>()
    /**
     * Stays empty without the extra; any value other than "edit" or "add" leaves the create button
     * with no click listener.
     */
    private var mode = ""

    interface RemoveBatchInterface {
        fun onRemove(batch: BatchesItem)
    }

    companion object {
        /**
         * Lives in the companion so the tag adapter can reach it without a reference to this
         * activity; it is assigned in setupUI, and reading it earlier throws
         * UninitializedPropertyAccessException.
         */
        lateinit var removeBatchInterface: RemoveBatchInterface
        /**
         * Installed on destroy so later calls no longer touch a destroyed activity's lists.
         */
        private val noRemoveBatchInterface = object : RemoveBatchInterface {
            override fun onRemove(batch: BatchesItem) {}
        }
    }

    /**
     * Records the instance this activity installed, so onDestroy resets the shared callback only
     * if no newer activity has replaced it.
     */
    private var ownRemoveBatchInterface: RemoveBatchInterface? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_content_folder)

        intent.getStringExtra("mode")?.let {
            mode = it
        }

        // Starts empty; showTags and the remove callback later swap in filled adapters.
        batchTagAdapter = BatchTagAdapter(arrayListOf(), this@AddContentFolderActivity, 0)

        setupUI()
        callBatchesAPI()
        contentViewModel.contentError().observe(this, Observer { utils.showError(it) })
    }

    private fun setupUI() {
        when (mode) {
            "edit" -> {
                findViewById<View>(R.id.admin_toolbar).findViewById<TextView>(R.id.tvAdminToolbarHeading).text =
                    getString(R.string.edit_content)
                // folder stays null when the extra is absent.
                intent.getParcelableExtra<RespBatchWiseContent>("folder")?.let {
                    folder = it
                }
                findViewById<TextInputEditText>(R.id.etFolderTitle).setText(folder?.name)
                findViewById<MaterialButton>(R.id.btnCreateFolder).setOnClickListener {
                    val folderName =
                        findViewById<TextInputEditText>(R.id.etFolderTitle).text.toString()
                    if (folderName.isNotBlank()) {
                        // Edit skips folder creation and updates the existing id;
                        // callUpdateFolderAPI still needs at least one selected batch.
                        callUpdateFolderAPI(folderName, folder?.folderId!!)
                    } else {
                        findViewById<TextInputEditText>(R.id.etFolderTitle).error = "Enter name"
                    }
                }
            }
            "add" -> {
                findViewById<View>(R.id.admin_toolbar).findViewById<TextView>(R.id.tvAdminToolbarHeading).text =
                    getString(R.string.add_content)
                findViewById<MaterialButton>(R.id.btnCreateFolder).setOnClickListener {
                    callStoreFolderAPI()
                }
            }
        }
        findViewById<View>(R.id.admin_toolbar).setOnClickListener {
            super.onBackPressed()
        }
        findViewById<ConstraintLayout>(R.id.clSelectBatch).setOnClickListener {
            showMultiSelectDialog()
        }
        // Drops every chip with the removed batch's _id and finds that batch's position in
        // batchList: the last match, or -1 if none. It then removes that position from the
        // selection, so later showTags and update calls leave it out.
        removeBatchInterface = object : RemoveBatchInterface {
            override fun onRemove(batch: BatchesItem) {
                finalBatchList.removeAll { batchItem -> batchItem._id == batch._id }
                var index = -1
                for (batchItem in batchList) {
                    if (batchItem._id == batch._id) {
                        index = batchList.indexOf(batchItem)
                    }
                }
                // remove with an Int on a MutableList<Int> removes the matching element, not the
                // item at that index; for example, [4, 1] with index 1 becomes [4].
                if (selectedBatchIDs.contains(index)) {
                    selectedBatchIDs.remove(index)
                }
                selectedBatchNames.remove(batch.name)
                // A new adapter over the trimmed list redraws the chips.
                batchTagAdapter = BatchTagAdapter(finalBatchList, this@AddContentFolderActivity, 0)
                findViewById<RecyclerView>(R.id.rvBatchTags).adapter = batchTagAdapter
            }
        }
        ownRemoveBatchInterface = removeBatchInterface
    }

    private fun callBatchesAPI() {
        // Each non-empty emission replaces batchList and skips null entries, while a null or empty
        // emission keeps the previous list.
        batchViewModel.fetchAllBatchesInOrg()
        batchViewModel.orgBatches.observe(this, Observer {
            if ((it != null) && it.batches!!.isNotEmpty()) {
                batchList.clear()
                for (orgBatch in it.batches!!) {
                    orgBatch?.let { batchesItem ->
                        batchList.add(batchesItem)
                    }
                }
            }
        })
        batchViewModel.batchError().observe(this, Observer {
            Toast.makeText(this, "Could not load batches", Toast.LENGTH_SHORT).show()
        })
    }

    private fun callStoreFolderAPI() {
        val folderName = findViewById<TextInputEditText>(R.id.etFolderTitle).text.toString()
        // The order of checks decides the message: a name with no batches gives a toast, a name
        // with batches creates the folder, and a blank name shows the field error whatever the
        // batch selection.
        if (folderName.isNotBlank() && selectedBatchIDs.isEmpty()) {
            Toast.makeText(this, "Select at least 1 batch", Toast.LENGTH_SHORT).show()
        } else if (folderName.isNotBlank()) {
            val reqCreateFolder = ReqStoreFolder(
                folderName,
                Prefs.getString("my_organization", "")
            )
            // LiveData replays its last value to a new observer. Capturing it here lets the
            // identity check below ignore a response from an earlier create, so only a new
            // response object triggers the update.
            val previousResponse = contentViewModel.storeFolderResponse().value
            // Clears observers left by earlier presses so one response cannot start several
            // updates.
            contentViewModel.storeFolderResponse().removeObservers(this)
            contentViewModel.storeFolder(reqCreateFolder)
            contentViewModel.storeFolderResponse().observe(this, Observer {
                it?.takeIf { resp -> resp !== previousResponse }?.let { resp ->
                    callUpdateFolderAPI(folderName, resp._id!!)
                }
            })
        } else {
            findViewById<TextInputEditText>(R.id.etFolderTitle).error = "Enter name"
        }
    }

    private fun callUpdateFolderAPI(folderName: String, folderID: String) {
        // Maps positions to batch ids; for example, positions [2, 0] give [batchList[2]._id,
        // batchList[0]._id].
        val finalBatchIDList = ArrayList<String>()
        for (b in selectedBatchIDs) {
            finalBatchIDList.add(batchList[b]._id!!)
        }
        if (finalBatchIDList.isNotEmpty()) {
            val updateFolder = ReqFolderUpdate(
                finalBatchIDList,
                folderName,
                folderID,
                Prefs.getString("my_organization", "")
            )
            contentViewModel.updateFolder(updateFolder)
            // Every emission shows the same "created" toast, in edit mode too, and leaves the
            // screen.
            contentViewModel.updateFolderResponse()
                .observe(this, Observer {
                    Toast.makeText(this, "Folder created successfully", Toast.LENGTH_SHORT)
                        .show()
                    super.onBackPressed()
                })
        } else {
            Toast.makeText(this, "Select at least 1 batch", Toast.LENGTH_SHORT)
                .show()
        }
    }

    private fun showMultiSelectDialog() {
        val multiSelectDialog = MultiSelectDialog()
            .title("Select Batches")
            .titleSize(20f)
            .positiveText("Done")
            .negativeText("Cancel")
            .setMinSelectionLimit(1)
            .multiSelectList(getMultiSelectModelList(batchList)) // the multi select model list with ids and name
            .onSubmit(object : MultiSelectDialog.SubmitCallbackListener {
                // Merges into the existing selection and never removes from it; chips are removed
                // only through removeBatchInterface.
                override fun onSelected(
                    selectedIds: ArrayList<Int>?,
                    selectedNames: ArrayList<String>?,
                    dataString: String?
                ) {
                    // merge the selected positions and names into the current selection
                    if (selectedIds != null) {
                        for (i in selectedIds.indices) {
                            // Names and positions are de-duplicated separately, so two batches
                            // sharing a name leave one name entry but two positions.
                            if (!selectedBatchNames.contains(selectedNames?.get(i))) {
                                selectedNames?.get(i)?.let { selectedBatchNames.add(it) }
                            }
                            if (!selectedBatchIDs.contains(selectedIds[i])) {
                                selectedBatchIDs.add(selectedIds[i])
                            }
                        }
                        // Runs only when the dialog returns a non-null id list.
                        showTags()
                    }
                }

                override fun onCancel() {
                }
            })

        multiSelectDialog.show(supportFragmentManager, TAG)
    }

    private fun getMultiSelectModelList(batchList: ArrayList<BatchesItem>): ArrayList<MultiSelectModel> {
        val list: ArrayList<MultiSelectModel> = arrayListOf()
        for (i in batchList.indices) {
            // Using the list position as the model id is why the dialog reports positions, not
            // batch _id values.
            list.add(MultiSelectModel(i, batchList[i].name))
        }
        return list
    }

    private fun showTags() {
        // Cleared first so repeated calls do not duplicate chips.
        finalBatchList.clear()
        if (selectedBatchNames.isEmpty()) {
            findViewById<TextView>(R.id.tvHintSelectCourse).visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.rvBatchTags).visibility = View.GONE
        } else {
            // Chips follow selection order, not batchList order.
            for (selectedBatchID in selectedBatchIDs) {
                finalBatchList.add(batchList[selectedBatchID])
            }
            findViewById<TextView>(R.id.tvHintSelectCourse).visibility = View.GONE
            findViewById<RecyclerView>(R.id.rvBatchTags).visibility = View.VISIBLE
            // Lays chips out in rows, starting from the left.
            val layoutManager = FlexboxLayoutManager(this, FlexDirection.ROW)
            layoutManager.justifyContent = JustifyContent.FLEX_START
            findViewById<RecyclerView>(R.id.rvBatchTags).layoutManager = layoutManager
            findViewById<RecyclerView>(R.id.rvBatchTags).adapter =
                BatchTagAdapter(finalBatchList, this@AddContentFolderActivity, 0)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        contentViewModel.disposeElements()
        batchViewModel.disposeElements()
        // Puts back the no-op only if the shared callback is still the one this activity
        // installed.
        if (ownRemoveBatchInterface != null && removeBatchInterface === ownRemoveBatchInterface) {
            removeBatchInterface = noRemoveBatchInterface
        }
        ownRemoveBatchInterface = null
    }
}
