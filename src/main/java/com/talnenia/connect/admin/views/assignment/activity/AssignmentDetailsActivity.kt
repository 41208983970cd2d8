/*
 * Shows one assignment passed in the launching intent, lists its attachments for download, and
 * lets the user modify it or, when the type extra is "upcoming", delete it. onCreate reads the
 * serialized item, fills the views, and wires the click listeners and view-model observers.
 * Deleting is a round trip: the confirmation fragment's answer arrives as an AdminDeleteEvent on
 * the EventBus, which this activity hears only between onStart and onStop. The view model then
 * reports success, which closes the screen, or an error, which shows a toast.
 */
package com.talnenia.connect.admin.views.assignment.activity

import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.connect.talnenia.R
import com.talnenia.connect.admin.model.assignment.AttachementsItem
import com.talnenia.connect.admin.model.assignment.OngoingItem
import com.talnenia.connect.admin.utility.DownloadUtils
import com.talnenia.connect.admin.utility.EventListeners
import com.talnenia.connect.admin.views.assignment.adapter.AttachmentAdapter
import com.talnenia.connect.admin.views.assignment.viewmodel.AssignmentsViewModel
import com.talnenia.connect.admin.views.main.fragment.DeleteConfirmationFragment
import com.talnenia.connect.data.route.RouteManager
import com.talnenia.connect.utils.TimeUtility
import com.talnenia.connect.utils.events.AdminDeleteEvent
import kotlinx.android.synthetic.main.activity_assignment_details.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.koin.android.ext.android.inject

class AssignmentDetailsActivity : AppCompatActivity() {
    var assignmentDetail: OngoingItem = OngoingItem()
    var type=""
    private val routeManager: RouteManager by inject()
    private val assignmentsViewModel: AssignmentsViewModel by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_assignment_details)

        intent.extras?.let {
            assignmentDetail = it.getSerializable("assignment_details") as OngoingItem
            // The delete icon is shown only for the "upcoming" type; any other or missing type
            // makes it INVISIBLE, so it still keeps its layout space.
            if (it.getString("type")=="upcoming"){
                imgDelete.visibility = View.VISIBLE
            }else{
                imgDelete.visibility = View.INVISIBLE
            }
        }
        llBack.setOnClickListener{
            super.onBackPressed()
        }
        tvAdminToolbarHeading.text = assignmentDetail.title
        tvDesc.text = assignmentDetail.description
        tvName.text = assignmentDetail.title
        tvStartDate.text = TimeUtility.getLocalFromUTC(assignmentDetail.startDate!!)
        tvEndDate.text = TimeUtility.getLocalFromUTC(assignmentDetail.endDate!!)
        if (assignmentDetail.marks != null) {
            tvMaxMarks.text = assignmentDetail.marks.toString()
        } else tvMaxMarks.text = "No Max Marks"

        // The current item is serialized again under the same key that onCreate reads, so the
        // modify screen receives the same object.
        llModify.setOnClickListener{
            val bundle=Bundle()
            bundle.putSerializable("assignment_details",assignmentDetail)
            intent.putExtras(bundle)
            routeManager.startRoute(this,bundle,AssignmentModifyActivity::class.java)
        }
        imgDelete.setOnClickListener {
            // The user's choice is not returned here; it comes back as an AdminDeleteEvent handled
            // by onMessageEvent.
            DeleteConfirmationFragment(1)
                .show(supportFragmentManager, "Delete Batch")
        }

        // Both observers are tied to this activity's lifecycle; on a successful delete the toast
        // is shown and then the screen is popped.
        assignmentsViewModel.deleteAssignmentSuccess().observe(this, Observer {
            Toast.makeText(this, "Assignment Delete Successfully", Toast.LENGTH_SHORT).show()
            super.onBackPressed()
        })

        assignmentsViewModel.assignmentError().observe(this, Observer {
            Toast.makeText(this, "Error deleting Assignment ", Toast.LENGTH_SHORT).show()
        })

        setAttachmentAdapter(assignmentDetail.attachements as List<AttachementsItem>)
        showBatches()
    }
    /**
     * Delivered on the main thread, and only while registered between onStart and onStop; a false
     * delete flag does nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: AdminDeleteEvent) {
        if (event.delete)
            assignmentsViewModel.deleteAssignment(assignmentDetail.assignmentId!!)
    }
    override fun onStart() {
        super.onStart()
        EventBus.getDefault().register(this)
    }
    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }
    /**
     * Shows at most two batch names plus a count of the rest; for example, 5 batches show the
     * first two names and "3 More", while 1 batch shows only the first row.
     */
    fun showBatches(){
        if (assignmentDetail.batches!!.isNotEmpty()){
            llBatchOne.visibility=View.VISIBLE
            tvBatchOne.text=assignmentDetail.batches!![0]!!.name
        }
        if (assignmentDetail.batches?.size!! >1 ){
            llBatchTwo.visibility=View.VISIBLE
            tvBatchTwo.text=assignmentDetail.batches!![1]!!.name

        }
        if (assignmentDetail.batches?.size!! >2 ){
            tvMore.visibility=View.VISIBLE
            var value=assignmentDetail.batches!!.size -2
            tvMore.text=value.toString()+ " More"
        }
    }
    /**
     * Each row click downloads that attachment's single URL under the attachment's name and toasts
     * the name.
     */
    fun setAttachmentAdapter(list: List<AttachementsItem>) {
        rvAssignmentAttachment.layoutManager = LinearLayoutManager(this)
        rvAssignmentAttachment.adapter = AttachmentAdapter(
            this,
            list as ArrayList<AttachementsItem>,
            1,
            object : EventListeners {
                override fun click(position: Int) {
                    // The download utility takes a list of URLs, so the one URL is wrapped in a
                    // new list.
                    val arrayList = ArrayList<String>()
                    arrayList.add(list[position].url!!)
                    DownloadUtils.downloadFiles(arrayList, list[position].name, this@AssignmentDetailsActivity)
                    Toast.makeText(
                        this@AssignmentDetailsActivity,
                        list[position].name,
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        )
    }
}
