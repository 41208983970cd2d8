/*
 * Shows the video classes of one selected batch and lets an admin add, edit or delete them. On
 * create, the stored user role picks the batch source: organization batches for role 2, faculty
 * batches for role 3. The result fills a spinner, and each selection fetches that batch's classes
 * through ContentViewModel, whose result fills the recycler view or the empty-state view. Edit and
 * delete requests arrive as EventBus events while the activity is started, and a finished delete
 * reloads the current batch. A static callback opens the option and delete dialogs, and onDestroy
 * swaps it for a no-op only while it still belongs to this instance.
 */
package com.talnenia.connect.admin.views.content.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.connect.talnenia.R
import com.google.android.material.card.MaterialCardView
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.admin.model.attendance.BatchesItem
import com.talnenia.connect.admin.model.content.ReqDeleteClass
import com.talnenia.connect.admin.model.content.ReqFetchVideoBatch
import com.talnenia.connect.admin.model.content.RespFetchVideoBatch
import com.talnenia.connect.admin.views.batch.viewmodel.BatchViewModel
import com.talnenia.connect.admin.views.content.adapter.VideoContentFolderAdapter
import com.talnenia.connect.admin.views.content.fragment.ContentDeleteConfirmationFragment
import com.talnenia.connect.admin.views.content.fragment.VideoClassActionFragment
import com.talnenia.connect.admin.views.content.viewmodel.ContentViewModel
import com.talnenia.connect.utils.Utils
import com.talnenia.connect.utils.events.FolderDeleteEvent
import com.talnenia.connect.utils.events.VideoClassEditEvent

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.koin.android.ext.android.inject

class AdminVideoContentActivity : AppCompatActivity() {
    /**
     * Holds the callback this instance created, so onDestroy can tell whether the shared static
     * one is still its own or was already replaced by a newer instance.
     */
    private var ownAdminVideoContentInterface: AdminVideoContentInterface? = null

    companion object {
        /**
         * Assigned in setupUI, and being lateinit it throws UninitializedPropertyAccessException
         * if read before any instance has run setupUI.
         */
        lateinit var adminVideoContentInterface: AdminVideoContentInterface
    }


    private val contentViewModel : ContentViewModel by inject()
    private val batchViewModel : BatchViewModel by inject()
    private val utils : Utils by inject()

    var batchList : ArrayList<BatchesItem>? = null
    var batchAdapter: ArrayAdapter<String>? = null
    /**
     * Stays empty until a batch list arrives; onResume relies on the blank value to skip
     * refetching before any batch is known.
     */
    var selectedBatchID: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_admin_video_content)
        setupUI()
//      Fetch batches for the user's role
        when(Prefs.getInt("user_role",2)){
            2 ->{ callBatchesAPI() }
            3 ->{callFetchFacultyBatchesAPI()}
        }

        batchViewModel.batchError().observe(this, Observer {
            utils.showError("Some error occurred")
        })


//      Organization Batches

        batchViewModel.orgBatches.observe(this, Observer {
           if (it != null){
               batchList = ArrayList()
               batchList = it.batches as ArrayList<BatchesItem>
               val batches = ArrayList<String>()
               for (i in 0 until batchList!!.size){
                   batches.add(batchList!![i].name ?: "")
               }
               if (!batchList.isNullOrEmpty()){
                   // Preselects the first batch so the fetch at the end of this observer has an id
                   // even before the spinner reports a selection; an empty list keeps the previous
                   // value.
                   batchList!![0]._id?.let { id -> selectedBatchID = id }
               }
               batchAdapter = ArrayAdapter(
                   this,
                   android.R.layout.simple_spinner_item, batches
               )
               batchAdapter!!.setDropDownViewResource(android.R. layout.simple_spinner_dropdown_item)
               findViewById<Spinner>(R.id.spVideoContentBatches).adapter = batchAdapter
               findViewById<Spinner>(R.id.spVideoContentBatches).onItemSelectedListener =
                   object : AdapterView.OnItemSelectedListener {
                       override fun onItemSelected(adapterView: AdapterView<*>?, view: View?, position: Int, id: Long) {

                               // Spinner positions match batchList indexes because both lists are
                               // built in the same loop; a batch with a null id returns here
                               // without fetching.
                               selectedBatchID = batchList!![position]._id?: return
                           callFetchVideoClassAPI(selectedBatchID)


                       }

                       override fun onNothingSelected(adapterView: AdapterView<*>?) {

                       }
                   }

               // Loads the classes of the preselected first batch straight away.
               callFetchVideoClassAPI(selectedBatchID)
           }
        })


        batchViewModel.facultyBatches.observe(this, Observer {
           if (it != null){

                  val batches = ArrayList<String>()
               // An empty faculty list changes nothing, so the spinner keeps whatever adapter it
               // had before.
               if (it.isNotEmpty()){
                     batchList = ArrayList()
                     it.map { batch ->
                         batchList?.add(BatchesItem(name = batch.name, _id = batch.id))
                         batches.add(batch.name ?: "")
                     }

                      if (batchList != null){
                          // The list was just filled from a non-empty source, so index 0 exists.
                          batchList!![0]._id?.let { id -> selectedBatchID = id }
                      }
                     batchAdapter = ArrayAdapter(
                         this,
                         android.R.layout.simple_spinner_item, batches
                     )
                     batchAdapter!!.setDropDownViewResource(android.R. layout.simple_spinner_dropdown_item)
                     findViewById<Spinner>(R.id.spVideoContentBatches).adapter = batchAdapter
                     findViewById<Spinner>(R.id.spVideoContentBatches).onItemSelectedListener =
                         object : AdapterView.OnItemSelectedListener {
                             override fun onItemSelected(adapterView: AdapterView<*>?, view: View?, position: Int, id: Long) {

                                 selectedBatchID = batchList!![position]._id?: return
                                 callFetchVideoClassAPI(selectedBatchID)


                             }
                             override fun onNothingSelected(adapterView: AdapterView<*>?) {

                             }
                         }

                     callFetchVideoClassAPI(selectedBatchID)
                 }
           }
        })

//        Video Classes Batches
        contentViewModel.videoBatches().observe(this, Observer {
           if (it!= null){
               setupRecyclerView(it)
           }
        })

//        Delete Video Class
        contentViewModel.deleteClassResponse().observe(this, Observer {
             // Shows the server message, then reloads the current batch so the deleted class
             // disappears from the list.
             Toast.makeText(this@AdminVideoContentActivity,it.message,Toast.LENGTH_SHORT).show()
                callFetchVideoClassAPI(selectedBatchID)
        })


        contentViewModel.contentLoader().observe(this, Observer {
            findViewById<ProgressBar>(R.id.pbContentLoader).visibility = if (it) View.VISIBLE else View.GONE
        })

        contentViewModel.contentError().observe(this, Observer {
            utils.showError("Some error occurred")
        })
    }

    private fun setupUI(){
        findViewById<View>(R.id.admin_toolbar).findViewById<TextView>(R.id.tvAdminToolbarHeading).text =
            getString(R.string.video_library)
        findViewById<View>(R.id.admin_toolbar).setOnClickListener{
            // A tap anywhere on the toolbar view, not only a back icon, navigates back.
            super.onBackPressed()
        }

        findViewById<MaterialCardView>(R.id.mcvAddClass).setOnClickListener{
            startActivity(Intent(this, AddVideoClassActivity::class.java).also {
                // The "mode" extra tells AddVideoClassActivity to create a class; onMessage sends
                // "edit" together with the class instead.
                it.putExtra("mode","add")
            })
        }

        // Each onCreate overwrites the static callback, so the most recently created instance is
        // the one that opens the dialogs.
        adminVideoContentInterface = object :AdminVideoContentInterface{
            override fun onDeleteConfirmation(classID: String) {

                // Only shows the dialog; the delete request itself is sent from
                // onMessage(FolderDeleteEvent).
                ContentDeleteConfirmationFragment(classID).show(supportFragmentManager, "Video Class Delete")
            }

            override fun onOption(classItem: RespFetchVideoBatch) {
                VideoClassActionFragment(classItem).show(supportFragmentManager, "Video Class")
            }
        }
        ownAdminVideoContentInterface = adminVideoContentInterface

    }
    private fun callBatchesAPI(){
        batchViewModel.fetchAllBatchesInOrg()
    }
    private fun callFetchFacultyBatchesAPI(){
        batchViewModel.fetchFacultyBatches()
    }
    /**
     * Hides the list and shows the loader before the request; the list becomes visible again in
     * setupRecyclerView only if the result is not empty.
     */
    fun callFetchVideoClassAPI(batchId: String){
        findViewById<ProgressBar>(R.id.pbContentLoader).visibility = View.VISIBLE
        findViewById<RecyclerView>(R.id.rvVideoContentClasses).visibility = View.GONE
        val req = ReqFetchVideoBatch(batchId)
        contentViewModel.fetchVideoBatches(req)

    }

    /**
     * A new adapter and layout manager are created on every result, replacing the previous list
     * completely.
     */
    private fun setupRecyclerView(classList: List<RespFetchVideoBatch>){
        // An empty result hides the list and shows the no-items view instead.
        if (classList.isEmpty()){
            findViewById<RecyclerView>(R.id.rvVideoContentClasses).visibility = View.GONE
            findViewById<LinearLayout>(R.id.llNoItemError).visibility = View.VISIBLE
        }else{
            findViewById<RecyclerView>(R.id.rvVideoContentClasses).visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.rvVideoContentClasses).layoutManager = LinearLayoutManager(this)
            findViewById<RecyclerView>(R.id.rvVideoContentClasses).adapter = VideoContentFolderAdapter(classList, this)
            findViewById<LinearLayout>(R.id.llNoItemError).visibility = View.GONE
        }
    }

    private fun callDeleteVideoClassAPI(classID: String){

        // The organization id comes from preferences and is an empty string when none is stored.
        val req = ReqDeleteClass(classID,Prefs.getString("my_organization",""))
        contentViewModel.deleteVideoClass(req)
    }


    /**
     * Delivered on the main thread because it starts an activity; it is received only between
     * onStart and onStop, while the activity is registered.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessage(event: VideoClassEditEvent) {

        startActivity(Intent(this, AddVideoClassActivity::class.java).also {
            it.putExtra("mode","edit")
            it.putExtra("class",event.classItem)
        })
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessage(event: FolderDeleteEvent) {
        // The event's folderID is passed on as the id of the class to delete.
        callDeleteVideoClassAPI(event.folderID)
    }

    override fun onStart() {
        super.onStart()
        // Registering in onStart pairs with unregistering in onStop, so events posted while this
        // screen is stopped are not received here.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }


    override fun onResume() {
        super.onResume()
     // Refreshes the list on return from AddVideoClassActivity so added or edited classes show;
     // the first resume of a new instance skips this because no batch has been chosen yet.
     if (selectedBatchID.isNotBlank()){
         callFetchVideoClassAPI(selectedBatchID)
     }

    }

    /**
     * Implemented only in setupUI and reached through the static companion field.
     */
    interface AdminVideoContentInterface{
        fun onOption(classItem: RespFetchVideoBatch)
        fun onDeleteConfirmation(classID: String)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The identity check leaves a newer instance's callback untouched; otherwise a no-op is
        // installed so later calls do not show dialogs through this destroyed activity's fragment
        // manager.
        if (ownAdminVideoContentInterface != null && adminVideoContentInterface === ownAdminVideoContentInterface) {
            adminVideoContentInterface = object : AdminVideoContentInterface {
                override fun onOption(classItem: RespFetchVideoBatch) {}
                override fun onDeleteConfirmation(classID: String) {}
            }
        }
        ownAdminVideoContentInterface = null
        // Both view models are injected into this activity, and their elements are released when
        // it is destroyed.
        batchViewModel.disposeElements()
        contentViewModel.disposeElements()
    }
}
