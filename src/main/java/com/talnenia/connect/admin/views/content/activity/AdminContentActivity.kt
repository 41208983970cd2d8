/*
 * Lists the content folders of one batch and lets the user add, edit or delete them. The stored
 * user role picks which batch list is fetched, and either batch observer fills the spinner,
 * selects the first batch and requests its folders. Folder results show either the list or an
 * empty view, and a delete response shows a toast and fetches the folders again. Dialogs are
 * opened through the companion-held callback, while edit and delete events arrive over EventBus
 * only between onStart and onStop.
 */
package com.talnenia.connect.admin.views.content.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.connect.talnenia.R
import com.google.android.material.card.MaterialCardView
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.admin.model.attendance.BatchesItem
import com.talnenia.connect.admin.model.content.ReqFolderDelete
import com.talnenia.connect.admin.views.batch.viewmodel.BatchViewModel
import com.talnenia.connect.admin.views.content.adapter.ContentFolderAdapter
import com.talnenia.connect.admin.views.content.fragment.ContentDeleteConfirmationFragment
import com.talnenia.connect.admin.views.content.fragment.ContentFolderActionFragment
import com.talnenia.connect.admin.views.content.viewmodel.ContentViewModel
import com.talnenia.connect.model.content.ReqBatchWiseContent
import com.talnenia.connect.model.content.RespBatchWiseContent
import com.talnenia.connect.utils.Utils
import com.talnenia.connect.utils.events.FolderDeleteEvent
import com.talnenia.connect.utils.events.FolderEditEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.koin.android.ext.android.inject

class AdminContentActivity : AppCompatActivity() {
    /**
     * Callback that opens a folder's action dialog or its delete confirmation; the live instance
     * sits in the companion so it can be reached without a reference to this activity.
     */
    interface ContentActionInterface {
        fun onAction(folder: RespBatchWiseContent)
        fun onDeleteConfirmation(folderID: String)
    }

    private val contentViewModel: ContentViewModel by inject()
    private val batchViewModel : BatchViewModel by inject()
    private val utils: Utils by inject()

    /**
     * Empty until a batch list arrives; onResume uses it to decide whether a refresh is possible.
     */
    var selectedBatchID : String = ""
    var batchAdapter: ArrayAdapter<String>? = null
    var batchList: ArrayList<BatchesItem>? = null
    /**
     * Keeps the instance this activity put into the companion, so onDestroy replaces it only if no
     * later instance has overwritten it.
     */
    private var actionInterface: ContentActionInterface? = null

    companion object {
        /**
         * Static, so it outlives this activity; reading it before the first folder result throws,
         * because only setupRecyclerView assigns it.
         */
        lateinit var contentActionInterface: ContentActionInterface
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_admin_content)

        setupUI()

        // 2 = admin (organisation batches), 3 = faculty (own batches)
        val role = Prefs.getInt("user_role", 2)
        // A role other than 2 or 3 loads no batches, so the spinner and folder list stay empty; an
        // unset role falls back to 2.
        when(role){
            2 -> callBatchesAPI()
            3 -> callFetchFacultyBatchesAPI()
        }

        batchViewModel.batchError().observe(this) {
            utils.showError("Some error occurred")
        }

        batchViewModel.orgBatches.observe(this) { response ->
            if (response != null) {
                batchList = arrayListOf<BatchesItem>()
                batchList = response.batches as ArrayList<BatchesItem>
                val batchNames = arrayListOf<String>()
                // A null name shows as an empty entry.
                for (i : Int in 0 until batchList!!.size){
                    batchNames.add(batchList!![i].name ?: "")
                }
                // With no batches, selectedBatchID keeps its earlier value, possibly empty, and
                // the folder request below still runs with it.
                if (!batchList.isNullOrEmpty()) {
                    batchList!![0]._id?.let { selectedBatchID = it }
                }
                batchAdapter = ArrayAdapter(this, android.R.layout.simple_spinner_item, batchNames)
                batchAdapter!!.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                // Android's Spinner usually reports its initial selection to the listener after
                // layout, so the first batch's folders may be requested both there and by the
                // direct call below.
                findViewById<Spinner>(R.id.spContentBatches).adapter = batchAdapter

                findViewById<Spinner>(R.id.spContentBatches).onItemSelectedListener =
                    object : AdapterView.OnItemSelectedListener {
                        override fun onItemSelected(
                            p0: AdapterView<*>?,
                            p1: View?,
                            position: Int,
                            p3: Long
                        ) {
                            // position indexes batchList directly, because batchNames was built
                            // from it in the same order.
                            batchList!![position]._id?.let { selectedBatchID = it }

                            callFetchContentFoldersAPI(selectedBatchID)

                        }

                        override fun onNothingSelected(p0: AdapterView<*>?) {}
                    }

                callFetchContentFoldersAPI(selectedBatchID)
            }
        }

        batchViewModel.facultyBatches.observe(this){ response ->
            if (response != null) {
                val batchNames = arrayListOf<String>()
                // An empty faculty list leaves the spinner, selection and folders as they were and
                // makes no request.
                if (response.isNotEmpty()) {
                    batchList = arrayListOf<BatchesItem>()
                    response.forEach {
                        // Faculty entries are mapped into BatchesItem so both roles share one
                        // batchList shape for the selection listener.
                        batchList!!.add(BatchesItem(name = it.name, _id = it.id))
                        batchNames.add(it.name ?: "")
                    }

                    if (batchList != null) {
                        batchList!![0]._id?.let { selectedBatchID = it }
                    }

                    batchAdapter =
                        ArrayAdapter(this, android.R.layout.simple_spinner_item, batchNames)

                    batchAdapter!!.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                    findViewById<Spinner>(R.id.spContentBatches).adapter = batchAdapter

                    findViewById<Spinner>(R.id.spContentBatches).onItemSelectedListener =
                        object : AdapterView.OnItemSelectedListener {
                            override fun onItemSelected(
                                p0: AdapterView<*>?,
                                p1: View?,
                                position: Int,
                                p3: Long
                            ) {
                                batchList!![position]._id?.let { selectedBatchID = it }

                                callFetchContentFoldersAPI(selectedBatchID)

                            }

                            override fun onNothingSelected(p0: AdapterView<*>?) {}
                        }

                    callFetchContentFoldersAPI(selectedBatchID)
                }
            }
        }

        // Each non-null result rebuilds the list through setupRecyclerView.
        contentViewModel.batchWiseContent().observe(this) {data ->
            if (data != null) {
                setupRecyclerView(data)
            }
        }

        contentViewModel.deleteFolderResponse().observe(this) {response ->
            if (response != null) {
                Toast.makeText(this, response.message, Toast.LENGTH_SHORT).show()
                // Reloads the currently selected batch so the deleted folder disappears.
                callFetchContentFoldersAPI(selectedBatchID)
            }
        }

        contentViewModel.contentError().observe(this) {
            utils.showError("Some error occurred")
        }
    }

    private fun setupUI() {
        findViewById<View>(R.id.admin_toolbar).findViewById<TextView>(R.id.tvAdminToolbarHeading).text =
            getString(R.string.content_library)

        findViewById<View>(R.id.admin_toolbar).setOnClickListener {
            onBackPressed()
        }

        findViewById<MaterialCardView>(R.id.cdAddContent).setOnClickListener {
            val addIntent = Intent(this, AddContentFolderActivity::class.java)
            addIntent.putExtra("mode", "add")
            startActivity(addIntent)
        }
    }

    private fun callBatchesAPI() {
        batchViewModel.fetchAllBatchesInOrg()
    }

    private fun callFetchFacultyBatchesAPI(){
        batchViewModel.fetchFacultyBatches()
    }

    fun callFetchContentFoldersAPI(batchId: String) {
        // Hidden while the request runs; setupRecyclerView shows it again, but on an error it
        // stays hidden.
        findViewById<RecyclerView>(R.id.rvContentFolder).visibility = View.GONE
        val req = ReqBatchWiseContent(batchId)
        contentViewModel.fetchBatchWiseContent(req)
    }

    private fun callDeleteFolderAPI(folderID: String) {
        // The organisation id comes from preferences and is empty when it was never stored.
        val req = ReqFolderDelete(folderID, Prefs.getString("my_organization", ""))
        contentViewModel.deleteFolder(req)
    }

    private fun setupRecyclerView(folderList: List<RespBatchWiseContent>) {
        // A new layout manager and adapter are set on every result, which discards the previous
        // scroll position.
        findViewById<RecyclerView>(R.id.rvContentFolder).layoutManager = LinearLayoutManager(this)
        if (folderList.isEmpty()) {
            findViewById<LinearLayout>(R.id.llNoItemError).visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.rvContentFolder).visibility = View.GONE
        } else {
            findViewById<RecyclerView>(R.id.rvContentFolder).visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.rvContentFolder).adapter =
                ContentFolderAdapter(folderList, this)
            findViewById<LinearLayout>(R.id.llNoItemError).visibility = View.GONE
        }

        // Re-created on each result so its dialogs use this activity's fragment manager.
        contentActionInterface = (object: ContentActionInterface{
            override fun onAction(folder: RespBatchWiseContent) {
                ContentFolderActionFragment(folder)
                    .show(supportFragmentManager, "Content Action")
            }

            override fun onDeleteConfirmation(folderID: String) {
                ContentDeleteConfirmationFragment(folderID)
                    .show(supportFragmentManager, "Content Delete")
            }
        })
        actionInterface = contentActionInterface
    }

    /**
     * Delivered on the main thread; opens the same screen as the add card, with mode "edit" and
     * the folder passed along.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessage(message: FolderEditEvent) {
        val i = Intent(this, AddContentFolderActivity::class.java)
        i.putExtra("mode", "edit")
        i.putExtra("folder", message.folder)
        startActivity(i)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessage(message: FolderDeleteEvent) {
        callDeleteFolderAPI(message.folderID)
    }

    override fun onStart() {
        super.onStart()
        // Events posted while the activity is stopped are not delivered to it, because it is
        // unregistered in onStop.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    override fun onResume() {
        super.onResume()
        // On first launch nothing is selected yet, so this is skipped; on returning from the add
        // or edit screen it reloads the current batch.
        if (selectedBatchID.isNotBlank())
            callFetchContentFoldersAPI(selectedBatchID)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the view models' held work so responses no longer arrive after the activity is
        // gone.
        batchViewModel.disposeElements()
        contentViewModel.disposeElements()
        // Identity check: if another instance has already installed its own callback, that
        // callback is left alone; otherwise a no-op replaces ours so the static field stops
        // referring to this destroyed activity.
        if (actionInterface != null && contentActionInterface === actionInterface) {
            contentActionInterface = object : ContentActionInterface {
                override fun onAction(folder: RespBatchWiseContent) {}
                override fun onDeleteConfirmation(folderID: String) {}
            }
        }
        actionInterface = null
    }
}
