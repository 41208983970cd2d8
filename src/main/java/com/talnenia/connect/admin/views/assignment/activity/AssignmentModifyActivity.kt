/*
 * Edits an existing assignment passed in the launching intent and sends the changed title,
 * description, dates, marks, batches and attachments back through
 * AssignmentsViewModel.updateAssignment. Batch choices come from one of two BatchViewModel feeds,
 * chosen by the stored user role, and both fill batches and batchList in the same order so that
 * multi-select positions map back to batch ids. The start and end fields are set by date-then-time
 * listener chains that write start and end back onto this activity. ImgEvent and FileEvent open a
 * picker, the picked file is uploaded through DoubtsRepository, and a successful upload is
 * appended to attachList. The activity receives those events only between onStart and onStop,
 * while it is registered on EventBus.
 */
package com.talnenia.connect.admin.views.assignment.activity

import android.app.DatePickerDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.abdeveloper.library.MultiSelectDialog
import com.abdeveloper.library.MultiSelectModel
import com.connect.talnenia.R
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.pixplicity.easyprefs.library.Prefs
import com.vincent.filepicker.activity.ImagePickActivity
import com.vincent.filepicker.activity.NormalFilePickActivity
import com.vincent.filepicker.filter.entity.ImageFile
import com.vincent.filepicker.filter.entity.NormalFile
import com.talnenia.connect.admin.model.assignment.AttachementsItem
import com.talnenia.connect.admin.model.assignment.OngoingItem
import com.talnenia.connect.admin.model.assignment.RespAssignmentUpdate
import com.talnenia.connect.admin.model.assignment.RespUnlinkAttachment
import com.talnenia.connect.admin.model.attendance.BatchesItem
import com.talnenia.connect.admin.model.attendance.RespOrgBatches
import com.talnenia.connect.admin.utility.EventListeners
import com.talnenia.connect.admin.views.assignment.adapter.AttachmentAdapter
import com.talnenia.connect.admin.views.assignment.fragment.AskTypeDialog
import com.talnenia.connect.admin.views.assignment.viewmodel.AssignmentsViewModel
import com.talnenia.connect.admin.views.batch.adapter.BatchesTagAdapter
import com.talnenia.connect.admin.views.batch.viewmodel.BatchViewModel
import com.talnenia.connect.customviews.RegularTextView
import com.talnenia.connect.data.model.analysis.UploadResponse
import com.talnenia.connect.data.repository.DoubtsRepository
import com.talnenia.connect.data.route.RouteManager
import com.talnenia.connect.model.RespFacultyBatches
import com.talnenia.connect.utils.Constants
import com.talnenia.connect.utils.TimeUtility
import com.talnenia.connect.utils.events.FileEvent
import com.talnenia.connect.utils.events.ImgEvent

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.util.ArrayList
import java.util.Calendar

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.koin.android.ext.android.inject

class AssignmentModifyActivity : AppCompatActivity() {

    private val assignmentsViewModel: AssignmentsViewModel by inject()
    private val batchViewModel: BatchViewModel by inject()
    private val routeManager:RouteManager by inject()
    private val doubtsRepository: DoubtsRepository by inject()


    /**
     * Stays empty when the intent has no extras or the assignment has no id, and is sent as it
     * stands to updateAssignment.
     */
    private var assignmentID:String = ""
    var mth: Int = 0
    var day: Int = 0
    var yr: Int = 0
    var attachAdapter:AttachmentAdapter? = null
    /**
     * Holds the assignment's stored attachments plus any uploaded on this screen.
     * AttachmentAdapter shares this list, and the whole list is sent with the update.
     */
    var attachList:ArrayList<AttachementsItem> = ArrayList()
    /**
     * batches and batchList are parallel: batchList[i] is the name of batches[i], with "" standing
     * in for a null name, so an index from the dialog picks a batch.
     */
    var batches: ArrayList<BatchesItem> = ArrayList()
    var batchList: ArrayList<String> = ArrayList()
    /**
     * selectedBatchId and selectedBatchName are kept aligned by position. The assignment's batches
     * seed them, and each dialog submit replaces them.
     */
    var selectedBatchId:ArrayList<String> = ArrayList()
    var selectedBatchName:ArrayList<String> = ArrayList()
    var assignmentDetail: OngoingItem = OngoingItem()
    /**
     * Only the most recent upload's observer is kept, because each call to uploadFileToServer
     * replaces it.
     */
    var uploadFileDisposable: DisposableSingleObserver<UploadResponse>? = null
    var hasReadWritePermission: Boolean = false
    /**
     * start and end hold the values that are sent to the server. They begin as the assignment's
     * raw dates and are later overwritten by the listeners as UTC "yyyy-MM-dd'T'HH:mm:ss" text,
     * for example "2024-03-05T09:30:12".
     */
    var start:String = ""
    var end: String = ""
    /**
     * StartDateSetListener writes into this same Calendar instance in place, and
     * showDateTimeDialog_Two reads it back as the end picker's lower bound.
     */
    private val startCalendar = Calendar.getInstance()
    /**
     * type, size and name describe the last picked file. onActivityResult sets them before the
     * upload starts, and the upload's onSuccess reads name and size.
     */
    var type =  ""
    var size = ""
    var name = ""


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_assignment_modify)

        val bundle = intent.extras
        if(bundle!=null){
            // The extra is cast straight to OngoingItem. A null assignmentId becomes "".
            assignmentDetail = bundle.getSerializable("assignment_details") as OngoingItem
            assignmentID  = assignmentDetail.assignmentId ?: ""
        }

        findViewById<LinearLayout>(R.id.btAdminToolbarBack).setOnClickListener {
            onBackPressed()
        }

        findViewById<TextView>(R.id.tvAdminToolbarHeading).text = assignmentDetail.title
        batches = ArrayList<BatchesItem>()
        batchList = ArrayList()
            // The role defaults to 2 when none is stored. Role 2 loads every batch in the
            // organisation, and role 3 loads only the faculty's batches. Any other value fetches
            // nothing, so the batch dialog opens with no choices.
            val currentUserRole = Prefs.getInt("user_role", 2)
            when (currentUserRole) {
                2 -> batchViewModel.fetchAllBatchesInOrg()

                3 -> batchViewModel.fetchFacultyBatches()
            }

        // Faculty batches are turned into BatchesItem objects that carry only a name and an id, so
        // they match the shape of the organisation feed.
        batchViewModel.facultyBatches
            .observe(this, Observer<List<RespFacultyBatches>> { batchList ->
                this@AssignmentModifyActivity.batchList.clear()
                batches.clear()
                for(i in batchList.indices){
                    val batchItem = BatchesItem()
                    batchItem.name = batchList[i].name
                    batchItem._id = batchList[i].id
                    batches.add(batchItem)
                }
                for(i in batches.indices){
                    this@AssignmentModifyActivity.batchList.add(batches[i].name ?: "")
                }
            })

        batchViewModel.orgBatches.observe(this, Observer<RespOrgBatches> { response ->
            this@AssignmentModifyActivity.batchList.clear()
               batches.clear()
               // Replaces batches with the response's own list. The clear above empties only the
               // previous list.
               batches = response.batches as ArrayList<BatchesItem>
               for(i in batches.indices){
                   this@AssignmentModifyActivity.batchList.add(batches[i].name ?: "")
               }
           })

        // When an update succeeds, the server's message is shown and the screen closes.
        assignmentsViewModel.updateAssignmentSuccess().observe(this, Observer<RespAssignmentUpdate> { response ->
            Toast.makeText(this, response.message, Toast.LENGTH_SHORT).show()
            onBackPressed()
           })

        // The checks run in this order: title, description, both dates, at least one batch, and
        // then marks. Only the first failure is reported. For example, a blank title marks the
        // title field and stops there.
        findViewById<TextView>(R.id.tvModifyHomework).setOnClickListener {
            val title = findViewById<EditText>(R.id.etHomeworkTitle)
            if (title.text.isNotBlank()) {
                val desc = findViewById<EditText>(R.id.etHomeworkDescription)
                if (desc.text.isNotBlank()) {
                   if(start.isNotBlank()&&end.isNotBlank()){
                       if(selectedBatchId.isNotEmpty()){
                           // When max marks are filled in, they are parsed to Int and sent. When
                           // they are blank, the branch below sends null marks instead.
                           if(findViewById<EditText>(R.id.etMaxMarks).text.isNotBlank()){
                               assignmentsViewModel.updateAssignment(
                                   assignmentID, findViewById<EditText>(R.id.etMaxMarks).text.toString().toInt(),selectedBatchId,
                                   findViewById<EditText>(R.id.etHomeworkDescription).text.toString(),
                                   "${start}", "${end}",
                                   findViewById<EditText>(R.id.etHomeworkTitle).text.toString(), attachList)
                           }else{
                               assignmentsViewModel.updateAssignment(
                                   assignmentID,null,selectedBatchId,
                                   findViewById<EditText>(R.id.etHomeworkDescription).text.toString(),
                                   "${start}", "${end}",
                                   findViewById<EditText>(R.id.etHomeworkTitle).text.toString(), attachList)
                           }

                       }else{
                           Toast.makeText(this, "Select atleast one batch", Toast.LENGTH_SHORT).show()
                       }
                   }else{
                       Toast.makeText(this, "Please select a valid From and To", Toast.LENGTH_SHORT).show()
                   }

                } else{
                    findViewById<EditText>(R.id.etHomeworkDescription).error = "Mandatory"
                }
            }else{
                findViewById<EditText>(R.id.etHomeworkTitle).error = "Mandatory"
            }
        }

        // The date labels show local time through TimeUtility, while start and end keep the raw
        // server values. A date the user does not touch is therefore sent back unchanged.
        findViewById<EditText>(R.id.etHomeworkTitle).setText(assignmentDetail.title)
        findViewById<EditText>(R.id.etHomeworkDescription).setText(assignmentDetail.description)
        findViewById<RegularTextView>(R.id.tvStartDate).text = TimeUtility.getLocalFromUTC(assignmentDetail.startDate!!)
        findViewById<RegularTextView>(R.id.tvEndDate).text = TimeUtility.getLocalFromUTC(assignmentDetail.endDate!!)

        start = assignmentDetail.startDate!!
        end = assignmentDetail.endDate!!

        // The marks field is filled only when marks exist. Otherwise it stays blank, and saving
        // sends null marks.
        if(assignmentDetail.marks!=null){
            findViewById<EditText>(R.id.etMaxMarks).setText(assignmentDetail.marks.toString())
        }


        // Copies the assignment's batches into the selection, with each id and its name at the
        // same position.
        for(i in assignmentDetail.batches!!.indices){
            selectedBatchId.add(assignmentDetail.batches!![i]!!._id!!)
            selectedBatchName.add(assignmentDetail.batches!![i]!!.name ?: "")
        }
        showTags(selectedBatchName)
        // Loads the existing attachments before the list is drawn, so setAttachmentRv shows them
        // immediately.
        attachList.addAll(assignmentDetail.attachements!!)
        setAttachmentRv()

        // The attachment is already removed from the list in the adapter's click handler. This
        // observer only confirms the server call.
        assignmentsViewModel.unlinkAttachmentSuccess().observe(this, Observer<RespUnlinkAttachment>{response->
            Toast.makeText(this,"Attachment deleted successfully",Toast.LENGTH_SHORT).show()
        })


        // The batch dialog is built from whatever batchList holds when it is tapped. If the batch
        // fetch has not returned yet, the list is empty.
        findViewById<ConstraintLayout>(R.id.clModifyBatch).setOnClickListener {
            showMultiSelectDialog()
        }

        findViewById<RegularTextView>(R.id.tvStartDate).setOnClickListener{
            showDateTimeDialog_one(findViewById<RegularTextView>(R.id.tvStartDate))
        }

        findViewById<RegularTextView>(R.id.tvEndDate).setOnClickListener{
            showDateTimeDialog_Two(findViewById(R.id.tvEndDate))
        }

        findViewById<LinearLayout>(R.id.llModifyAttachment).setOnClickListener {
            AskTypeDialog().showDialog(this)
        }


    }

    /**
     * Opens the image picker with the camera allowed and one image at most. Request code 256
     * routes the result to the image branch of onActivityResult.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(imgEvent: ImgEvent ) {


        val intent1 = Intent(this, ImagePickActivity::class.java)
        intent1.putExtra("IsNeedCamera", true)
        intent1.putExtra("MaxNumber", 1)
        startActivityForResult(intent1, 256)


    }

    /**
     * Opens the document picker limited to one file with one of the listed suffixes. Request code
     * 1024 routes the result to the file branch of onActivityResult.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(fileEvent: FileEvent ) {
        val intent5 = Intent(this, NormalFilePickActivity::class.java)
        intent5.putExtra("MaxNumber", 1)
        intent5.putExtra("Suffix", arrayOf("xlsx", "xls", "doc", "docx", "ppt", "pptx", "pdf"))
        startActivityForResult(intent5, 1024)
    }

    /**
     * The picker opens on the chosen start, or today's date before one is picked. yr, mth and day
     * hold those initial values. The picked start is written into startCalendar.
     */
    private fun showDateTimeDialog_one(dateTimeIn: RegularTextView) {
        val calender: Calendar = startCalendar
        val startDate = StartDateSetListener(this, calender, dateTimeIn)
        yr = calender.get(Calendar.YEAR)
        mth = calender.get(Calendar.MONTH)
        day = calender.get(Calendar.DAY_OF_MONTH)

        val datePickerDialog = DatePickerDialog(
            this@AssignmentModifyActivity,
            startDate, yr, mth, day
        )
        datePickerDialog.show()
    }

    /**
     * A fresh Calendar is created on each call, so the end picker opens on the current date and
     * time rather than on the previous end. EndDateSetListener writes the picked values into that
     * Calendar.
     */
    private fun showDateTimeDialog_Two(dateTimeIn:RegularTextView){
        val calendar = Calendar.getInstance()
        val startDate = EndDateSetListener(this@AssignmentModifyActivity, calendar, dateTimeIn)
        val datePickerDialog = DatePickerDialog(
            this@AssignmentModifyActivity,
            startDate,calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),calendar.get(Calendar.DAY_OF_MONTH)
        )
        // startCalendar holds the chosen start, or the time the screen was opened until a start
        // is picked, so days before it cannot be picked as the end.
        datePickerDialog.datePicker.minDate = startCalendar.timeInMillis
        datePickerDialog.show()
    }

    /**
     * Each name's position in batchNames becomes its model id. The ids returned by the dialog are
     * therefore positions in batchList, and so in batches.
     */
    private fun getMultiSelectModelList(batchNames: ArrayList<String>): ArrayList<MultiSelectModel> {
        val multiSelectModels = ArrayList<MultiSelectModel>()
        for (index in batchNames.indices) {
            val multiSelectModel = MultiSelectModel(index, batchNames[index])
            multiSelectModels.add(multiSelectModel)
        }
        return multiSelectModels
    }

    /**
     * The dialog requires at least one selection before Done is accepted.
     */
    private fun showMultiSelectDialog() {
        val multiSelectDialog =  MultiSelectDialog()
            .title("Select Batches") //setting title for dialog
            .titleSize(20.toFloat())
            .positiveText("Done")
            .negativeText("Cancel")
            .setMinSelectionLimit(1)
            .multiSelectList(getMultiSelectModelList(batchList)) // the multi select model list with ids and name
            .onSubmit(object : MultiSelectDialog.SubmitCallbackListener {
                // The selected ids are indices of batches. A null selectedIds leaves the current
                // selection untouched.
                override fun onSelected(
                    selectedIds: ArrayList<Int>?,
                    selectedNames: ArrayList<String>?,
                    dataString: String?
                ) {
                    if(selectedIds!=null){
                        selectedBatchId.clear()
                        selectedBatchName.clear()
                        // The new selection follows the order of batches, not the order in which
                        // the user tapped. For example, ticking positions 3 and then 0 stores
                        // batch 0 first.
                        for(i in batches.indices){
                            if(selectedIds.contains(i)){
                                selectedBatchId.add(batches[i]._id!!)
                                selectedBatchName.add(batches[i].name ?: "")
                            }
                        }
                        showTags(selectedBatchName)
                    }

                }



                override fun onCancel() {
                    if(selectedBatchId.isEmpty()){
                        Toast.makeText(this@AssignmentModifyActivity, "Select one or more Batches", Toast.LENGTH_SHORT).show()
                    }
                }
            })
        multiSelectDialog.show(supportFragmentManager, "TAG")
    }

    /**
     * The hint shows when no batch is selected, and the tag list shows otherwise. A new layout
     * manager and adapter are built on every call.
     */
    private fun showTags(nameList: List<String>){
        if(nameList.isEmpty()){
            findViewById<TextView>(R.id.tvHintSelectBatch).visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.rvBatchTags).visibility = View.GONE
        }else{
            findViewById<TextView>(R.id.tvHintSelectBatch).visibility = View.GONE
            findViewById<RecyclerView>(R.id.rvBatchTags).visibility = View.VISIBLE
            val layoutManager =
                FlexboxLayoutManager(this@AssignmentModifyActivity, FlexDirection.ROW)
            layoutManager.justifyContent = JustifyContent.FLEX_START
            findViewById<RecyclerView>(R.id.rvBatchTags).layoutManager = layoutManager
            findViewById<RecyclerView>(R.id.rvBatchTags).adapter =
                BatchesTagAdapter(nameList as ArrayList<String>,this@AssignmentModifyActivity,
                    object :EventListeners{
                        // Removes the id at the tapped tag's position, which relies on
                        // selectedBatchId staying aligned with the names passed in.
                        override fun click(pos: Int) {
                            selectedBatchId.removeAt(pos)
                        }
                    })

        }
    }

    /**
     * Rebuilds the adapter over attachList. It is called once after the stored attachments load
     * and again after each successful upload.
     */
    fun setAttachmentRv(){
        findViewById<RecyclerView>(R.id.rvAsAttachment).layoutManager = LinearLayoutManager(this)
        attachAdapter = AttachmentAdapter(this,attachList,
            2,object :EventListeners{
                // A stored attachment (one with an id) is unlinked on the server first, then the
                // item is removed locally without waiting for the result.
                override fun click(pos: Int) {
                    attachList[pos].id?.let { assignmentsViewModel.unlinkAttchment(assignmentDetail.assignmentId!!, it) }
                    attachList.removeAt(pos)
                    attachAdapter!!.notifyDataSetChanged()
                }
            })
        findViewById<RecyclerView>(R.id.rvAsAttachment).adapter = attachAdapter
    }


    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Constants.PERMISSIONS_CODE is the storage permission request code.
        if (requestCode == Constants.PERMISSIONS_CODE) {
            hasReadWritePermission = grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED
            if (hasReadWritePermission) {
                Toast.makeText(this, "Storage Permission Granted", Toast.LENGTH_LONG).show()
            } else {
                Toast.makeText(this, "Storage Permission Required", Toast.LENGTH_LONG).show()
            }
        }

        // This check runs for every request code, including Constants.PERMISSIONS_CODE, so a denied
        // storage request shows both messages.
        if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Log.i("grant", grantResults[0].toString())


        } else {
            Toast.makeText(this, "Write Access Denied", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Any cancelled pick or missing result data shows "No file selected". A successful result with
     * any other request code is ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (data != null && resultCode == RESULT_OK) {
            when {
                requestCode == 1024  && resultCode == RESULT_OK ->{


                    var list = ArrayList<NormalFile>()
                    // The picker was limited to one file, so only the first entry is read.
                    list = data!!.getParcelableArrayListExtra("ResultPickFILE")!!

                    val path = list[0].path
                    val file = File(path)
                    // Stores the text after the path's last dot. For example,
                    // "/sdcard/Docs/report.pdf" gives "pdf".
                    type = getMimeType(this@AssignmentModifyActivity,file.toString())
                    size = getSize(file.length())
                    name = list[0].name

                    val requestFile =
                        RequestBody.create(
                            MediaType.parse("*/*"),
                            file
                        )
                    // The multipart field is named "file" and its filename is the picked name plus
                    // "." plus that extension. For example, "report" becomes "report.pdf".
                    val body = MultipartBody.Part.createFormData(
                        "file",
                        list[0].name+"."+ getMimeType(this@AssignmentModifyActivity,file.toString()), requestFile
                    )
                    uploadFileToServer(body,true)

                }
                requestCode == 256 && resultCode == RESULT_OK ->{


                    var imgList = ArrayList<ImageFile>()
                    // Same flow as the file branch, but it reads the image picker's result key.
                    imgList = data.getParcelableArrayListExtra("ResultPickImage")

                    val path = imgList[0]!!.path
                    val file = File(path)

                    type = getMimeType(this@AssignmentModifyActivity,file.toString())
                    size = getSize(file.length())
                    name = imgList[0].name

                    val requestFile =
                        RequestBody.create(
                            MediaType.parse("*/*"),
                            file)
                    val body = MultipartBody.Part.createFormData(
                        "file",
                        imgList[0].name+"."+ getMimeType(this@AssignmentModifyActivity,file.toString()), requestFile
                    )
                    uploadFileToServer(body,true)

                }
            }
        } else {
            Toast.makeText(this@AssignmentModifyActivity, "No file selected", Toast.LENGTH_SHORT)
                .show()
        }
    }

    /**
     * The upload runs on the io scheduler and its result is handled on the main thread. On success
     * the new AttachementsItem gets the stored name and size, the returned url and the
     * organisation from Prefs. It gets no id, so deleting it before saving skips the server
     * unlink.
     */
    private fun uploadFileToServer(body:MultipartBody.Part,flag:Boolean){
        this@AssignmentModifyActivity.uploadFileDisposable = object : DisposableSingleObserver<UploadResponse>() {
            override fun onSuccess(response: UploadResponse) {
                    val attachement = AttachementsItem()
                    attachement.name = name
                    attachement.url = response.url
                    attachement.orgId = Prefs.getString("my_organization", "")
                    attachement.size = size
                    attachList.add(attachement)
                    setAttachmentRv()
            }
            override fun onError(e: Throwable) {
                Log.i("fayugd", "")
                Toast.makeText(this@AssignmentModifyActivity, "File upload failed", Toast.LENGTH_SHORT).show()
            }
        }
        this@AssignmentModifyActivity.doubtsRepository.uploadImage(body)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(this@AssignmentModifyActivity.uploadFileDisposable!!)
    }

    /**
     * Walks the path backwards, collecting characters until the first dot it meets, and then
     * reverses them. For example, "a/b.docx" collects "xcod" and returns "docx". A path with no
     * dot is returned whole.
     */
    public fun getMimeType(context: Context, path: String): String {
        var type: String? = ""
        for (i in path.length - 1 downTo 0) {
            if (path[i].equals('.')) {
                break
            } else {
                type = type + path[i]
            }
        }
        return type!!.reversed()
    }

    /**
     * Each unit uses truncating integer division. For example, 1,572,864 bytes gives kb = 1536 and
     * mb = 1, so the result is "1 MB". 1023 bytes gives "1023 bytes".
     */
    fun getSize(size: Long): String {
        val s: String
        val kb = size / 1024
        val mb = kb / 1024
        val gb = mb / 1024
        s = if (size < 1024) {
            "$size bytes"
        } else if (kb < 1024) {
            "$kb KB"
        } else if (mb < 1024) {
            "$mb MB"
        } else if (gb < 1024) {
            "$gb GB"
        } else {
            "$gb"
        }
        return s
    }

    /**
     * Releases the view model's held subscriptions when the screen is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        assignmentsViewModel.disposeElements()
    }

    override fun onStart() {
        super.onStart()
        // Registration here is paired with unregistration in onStop, so picker events reach this
        // screen only while it is started.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }
}
