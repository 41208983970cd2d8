/*
 * Builds the screen where a homework is created: it loads batches, lets the user pick batches, a
 * start and end date-time and uploaded attachments, and sends everything to
 * AssignmentsViewModel.storeAssignment. Batches arrive through BatchViewModel LiveData into the
 * parallel lists batches and batchList, which the multi-select dialog indexes by position. Dates
 * go through the date and time listener classes, which write UTC strings back into start and end.
 * Each picked file is uploaded as multipart through DoubtsRepository, and each successful response
 * becomes an AttachementsItem in attachList. Picker choices arrive over EventBus, so they are only
 * received between onStart and onStop.
 */
package com.talnenia.connect.admin.views.assignment.activity

import android.Manifest
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.database.Cursor
import android.os.Bundle
import android.provider.MediaStore
import android.provider.OpenableColumns
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.abdeveloper.library.MultiSelectDialog
import com.abdeveloper.library.MultiSelectModel
import com.connect.talnenia.R
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.google.android.material.textview.MaterialTextView
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.admin.model.assignment.AttachementsItem
import com.talnenia.connect.admin.model.assignment.RespStoreAssignment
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
import com.talnenia.connect.model.RespFacultyBatches
import com.talnenia.connect.ui.parent.profile.ProfileViewModel
import com.talnenia.connect.utils.Constants
import com.talnenia.connect.utils.PathUtils
import com.talnenia.connect.utils.PermissionUtils
import com.talnenia.connect.utils.events.FileEvent
import com.talnenia.connect.utils.events.ImgEvent

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.util.Calendar

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.koin.android.ext.android.inject

class CreateAssignmentActivity : AppCompatActivity() {
    private val assignmentsViewModel by inject<AssignmentsViewModel>()
    private val batchViewModel by inject<BatchViewModel>()
    private val profileViewModel by inject<ProfileViewModel>()
    private val myCalendar = Calendar.getInstance()
    /**
     * start and end stay blank until the time listeners write a UTC yyyy-MM-dd'T'HH:mm:ss string,
     * and the create button refuses to submit while either is blank.
     */
    var start = ""
    var end = ""
    var b_id = ""
    var q_id = ""
    /**
     * Year, zero-based month and day that the start picker last opened on, copied from
     * startCalendar.
     */
    var yr = 0
    var mth = 0
    var day = 0
    /**
     * The start listeners change this Calendar in place, and the end picker reads it for its
     * minimum date.
     */
    val startCalendar: Calendar = Calendar.getInstance()
    /**
     * batches and batchList are parallel: batchList[i] is the display name of batches[i], or an
     * empty string when the name is missing.
     */
    var batches = ArrayList<BatchesItem>()
    var batchList = ArrayList<String>()
    private val TAG = "HomeWorkCreate"
    /**
     * selectedBatchId and selectedBatchName are filled together in batches order, and the ids are
     * what storeAssignment receives.
     */
    var selectedBatchId = ArrayList<String>()
    var selectedBatchName = ArrayList<String>()
    var downloadList = ArrayList<String>()
    /**
     * Holds one attachment per successful upload and is passed to storeAssignment as it stands.
     */
    var attachList = ArrayList<AttachementsItem>()
    /**
     * Set from the first grant result of the storage permission request.
     */
    var hasReadWritePermission = false
    var ACTION_CODE = 0
    var attachAdapter: AttachmentAdapter? = null
    /**
     * type, size and name describe the most recently picked file; the upload observer reads name
     * and size when the response arrives, not when the upload starts.
     */
    var type = ""
    var size = ""
    var name = ""

    private val doubtsRepository: DoubtsRepository by inject()

    /**
     * Holds the observer of the latest upload, and a new upload replaces the reference.
     */
    var uploadFileDisposable: DisposableSingleObserver<UploadResponse>? = null


    /**
     * Wires every view listener and LiveData observer; the observers are bound to this activity's
     * lifecycle, so LiveData drops them when it is destroyed.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_create_assignment)
        findViewById<TextView>(R.id.tvAdminToolbarHeading).text = "Create Homework"
        findViewById<LinearLayout>(R.id.btAdminToolbarBack).setOnClickListener {
            super.onBackPressed()
        }
        batches = ArrayList()
        batchList = ArrayList()
        // user_role defaults to 2 when unset. Role 2 loads every batch of the organization, role 3
        // loads only faculty batches, and any other value loads none, which leaves the batch
        // picker empty.
        when (Prefs.getInt("user_role", 2)) {
            2 -> {
                batchViewModel.fetchAllBatchesInOrg()
            }
            3 -> {
                // fetch faculty batches
                batchViewModel.fetchFacultyBatches()
            }
        }
        // batches and batchList are cleared and refilled in the same order, so index i in one
        // matches index i in the other. The batch picker's lookup by position depends on this.
        batchViewModel.facultyBatches.observe(this, object : Observer<List<RespFacultyBatches>> {
            override fun onChanged(t: List<RespFacultyBatches>) {
                batchList.clear()
                batches.clear()
                for (i in t.indices) {
                    val batch = BatchesItem()
                    batch.name = t[i].name
                    batch._id = t[i].id
                    batches.add(batch)
                }
                for (i in t.indices) {
                    batchList.add(t[i].name ?: "")
                }
            }
        })

        // For role 2 the response's list replaces batches outright, then batchList is rebuilt from
        // it so the positions still match.
        batchViewModel.orgBatches.observe(this, object : Observer<RespOrgBatches> {
            override fun onChanged(t: RespOrgBatches) {
                batchList.clear()
                batches.clear()
                batches = t.batches as ArrayList<BatchesItem>
                for (i in batches.indices) {
                    batchList.add(batches[i].name ?: "")
                }
            }

        })

        // Checks run in order and only the first failure is reported: title, description, both
        // dates, then at least one batch. Marks are optional: blank marks send null, and any other
        // text is parsed as an Int.
        findViewById<TextView>(R.id.tvCreateAssignment).setOnClickListener {
            if (findViewById<EditText>(R.id.tvHwTitle).text.isBlank()) {
                findViewById<EditText>(R.id.tvHwTitle).error = "Title is Mandatory"
            } else if (findViewById<EditText>(R.id.tvHwDesc).text.isBlank()) {
                findViewById<EditText>(R.id.tvHwDesc).error = "Description is Mandatory"
            } else if (start.isBlank() || end.isBlank()) {
                Toast.makeText(this, "Please select a valid From and To", Toast.LENGTH_SHORT).show()
            } else if (selectedBatchId.isEmpty()) {
                Toast.makeText(this, "Select atleast one batch", Toast.LENGTH_SHORT).show()
            } else if (findViewById<EditText>(R.id.etMarks).text.isBlank()) {
                assignmentsViewModel.storeAssignment(
                    attachList,
                    selectedBatchId,
                    findViewById<EditText>(R.id.tvHwDesc).text.toString(),
                    start,
                    end,
                    findViewById<EditText>(R.id.tvHwTitle).text.toString(),
                    null
                )
            } else {
                assignmentsViewModel.storeAssignment(
                    attachList,
                    selectedBatchId,
                    findViewById<EditText>(R.id.tvHwDesc).text.toString(),
                    start,
                    end,
                    findViewById<EditText>(R.id.tvHwTitle).text.toString(),
                    findViewById<EditText>(R.id.etMarks).text.toString().toInt()
                )
            }
        }

        // A successful store shows a toast and closes the screen through the base back handling.
        assignmentsViewModel.storeAssignmentSuccess().observe(this, object : Observer<RespStoreAssignment> {
            override fun onChanged(t: RespStoreAssignment) {
                Toast.makeText(this@CreateAssignmentActivity, "Homework successfully created", Toast.LENGTH_SHORT).show()
                super@CreateAssignmentActivity.onBackPressed()
            }
        })

        // The type dialog opens only when PermissionUtils.checkAndRequestPermission returns true.
        findViewById<MaterialTextView>(R.id.tvUploadAssignment).setOnClickListener {
            if (PermissionUtils.checkAndRequestPermission(this)) {
                AskTypeDialog().showDialog(this)
            }
        }

        findViewById<ConstraintLayout>(R.id.clSelectBatch).setOnClickListener {
            showMultiSelectDialog()
        }
        findViewById<RegularTextView>(R.id.tvStartDate).setOnClickListener {
            showDateTimeDialog_one(findViewById<RegularTextView>(R.id.tvStartDate))
        }
        findViewById<RegularTextView>(R.id.tvEndDate).setOnClickListener {
            showDateTimeDialog_Two(findViewById<RegularTextView>(R.id.tvEndDate))
        }
    }

    /**
     * Both events are delivered on the main thread and only while this activity is registered;
     * each one opens the matching picker.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: ImgEvent) {
        pickImage()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: FileEvent) {
        pickFile()
    }

    /**
     * The picker opens on the chosen start, or today's date before one is picked. yr, mth and day
     * keep those fields, not the picked ones. The picked start is written into startCalendar.
     */
    private fun showDateTimeDialog_one(date_time_in: RegularTextView) {
        val calendar = startCalendar
        val dateSetListener = ShowDateTimeDialogOneDateSetListener(this, calendar, date_time_in)
        yr = calendar.get(Calendar.YEAR)
        mth = calendar.get(Calendar.MONTH)
        day = calendar.get(Calendar.DAY_OF_MONTH)
        val mDatePicker = DatePickerDialog(
            this, dateSetListener, yr, mth, day
        )

        mDatePicker.show()
    }

    private fun showDateTimeDialog_Two(date_time_in: RegularTextView) {
        // A fresh Calendar is made on every call, so the end picker opens on today rather than on
        // a previously picked end; the listener fills this Calendar and formats it into end.
        val calendar = Calendar.getInstance()
        val dateSetListener = ShowDateTimeDialogTwoDateSetListener(this, calendar, date_time_in)
        val dialog = DatePickerDialog(
            this, dateSetListener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)
        )
        // startCalendar holds the chosen start, or the time this activity was created until a
        // start is picked. The earliest selectable end date is therefore the start's day.
        dialog.datePicker.minDate = startCalendar.timeInMillis
        dialog.show()
    }

    /**
     * Each name gets its list position as its id, so ["A", "B"] becomes (0, "A") and (1, "B").
     * onSelected maps those ids back into batches.
     */
    private fun getMultiSelectModelList(items: ArrayList<String>): ArrayList<MultiSelectModel> {
        val returnList = ArrayList<MultiSelectModel>()

        for (i in items.indices) {
            returnList.add(MultiSelectModel(i, items[i]))
        }
        return returnList
    }

    /**
     * The dialog needs at least one selection before it can be submitted.
     */
    private fun showMultiSelectDialog() {
        val multiSelectModels = getMultiSelectModelList(batchList)
        MultiSelectDialog()
            .title("Select Batches")
            .titleSize(20f)
            .positiveText("Done")
            .negativeText("Cancel")
            .setMinSelectionLimit(1)
            .multiSelectList(multiSelectModels)
            .onSubmit(object : MultiSelectDialog.SubmitCallbackListener {
                // The selected ids are positions in batchList, which is built in batches order, so
                // they match the indices of batches.
                override fun onSelected(selectedItems: ArrayList<Int?>?, selectedNames: ArrayList<String?>?, dataString: String?) {
                    if (selectedItems != null) {
                        // Both lists are rebuilt from scratch on every submit by walking batches,
                        // so their order follows batches and not the order of selection: a
                        // selection of [2, 0] yields batches[0] and then batches[2].
                        selectedBatchId.clear()
                        selectedBatchName.clear()
                        for (i in batches.indices) {
                            if (selectedItems.contains(i)) {
                                selectedBatchId.add(batches[i]._id!!)
                                selectedBatchName.add(batches[i].name ?: "")
                            }
                        }
                        showTags(selectedBatchName)
                    }
                }

                // Cancelling keeps any earlier selection and only warns when there is none.
                override fun onCancel() {
                    if (selectedBatchId.isEmpty()) {
                        Toast.makeText(this@CreateAssignmentActivity, "Select one or more Batches", Toast.LENGTH_SHORT).show()
                    }
                }
            }).show(supportFragmentManager, TAG);
    }

    /**
     * An empty list shows the hint and hides the tags; otherwise the tags are laid out left to
     * right in a wrapping flexbox.
     */
    private fun showTags(name: List<String>) {
        if (name.isEmpty()) {
            findViewById<TextView>(R.id.tvHintSelectBatch).visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.rvBatchTags).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.tvHintSelectBatch).visibility = View.GONE
            findViewById<RecyclerView>(R.id.rvBatchTags).visibility = View.VISIBLE
            val layoutManager = FlexboxLayoutManager(this, FlexDirection.ROW)
            layoutManager.justifyContent = JustifyContent.FLEX_START
            findViewById<RecyclerView>(R.id.rvBatchTags).layoutManager = layoutManager
            findViewById<RecyclerView>(R.id.rvBatchTags).adapter = BatchesTagAdapter(name as ArrayList<String>, this, object : EventListeners {
                override fun click(pos: Int) {
                    selectedBatchId.removeAt(pos)
                }
            })
        }
    }

    /**
     * Request code 256 marks an image pick and 1024 a file pick, and onActivityResult branches on
     * these codes.
     */
    private fun pickImage() {
        val pickIntent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        pickIntent.type = "image/*"
        startActivityForResult(pickIntent, 256)
    }

    private fun pickFile() {
        val pickIntent = Intent(Intent.ACTION_GET_CONTENT)
        pickIntent.type = "*/*"
        startActivityForResult(Intent.createChooser(pickIntent, "Choose a File"), 1024)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String?>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only Constants.PERMISSIONS_CODE is acted on. ACTION_CODE 1 reopens the image picker and 2
        // reopens the file picker. Any other value does nothing.
        if (requestCode == Constants.PERMISSIONS_CODE) {
            hasReadWritePermission = grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED
            if (hasReadWritePermission) {
                when (ACTION_CODE) {
                    1 -> {
                        pickImage()
                    }
                    2 -> {
                        pickFile()
                    }
                }
            } else {
                // After a denial, a dialog re-requests storage under the same request code, or is
                // cancelled.
                val builder = AlertDialog.Builder(this)
                builder.setMessage("Storage permission is needed to access files.")
                builder.setPositiveButton(
                    "Ok",
                    DialogInterface.OnClickListener { dialogInterface: DialogInterface?, i: Int -> ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), Constants.PERMISSIONS_CODE) })
                builder.setNegativeButton("Cancel", null)
                builder.setCancelable(false)
                builder.show()
            }
        }
    }

    /**
     * Both branches turn the returned Uri into a File, record its extension, size and name, and
     * upload it as the multipart part named file. A null intent or a non-OK result, including a
     * cancelled picker, only shows a toast.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (data != null && resultCode == RESULT_OK) {
            if (requestCode == 256) {
                val dataUri = data.data
                // The image's filesystem path is read from the MediaStore DATA column, or from
                // PathUtils when the provider gives none, and the File is built from that path.
                val projection = arrayOf(MediaStore.Images.Media.DATA)
                val cursor = contentResolver.query(dataUri!!, projection, null, null, null)
                cursor?.moveToFirst()
                val columnIndex = cursor?.getColumnIndex(projection[0])
                val imgPath = columnIndex?.takeIf { it >= 0 }?.let { cursor?.getString(it) }
                cursor!!.close()
                val originalFile = File(imgPath ?: PathUtils.getPath(this, dataUri))
                type = getMimeType(originalFile.toString())
                size = getSize(originalFile.length())
                name = originalFile.name
                val fileReqBody = RequestBody.create(MediaType.parse("*/*"), originalFile)
                // The part's filename is the name, a dot, and the extension returned by
                // getMimeType.
                val multiPartfile = MultipartBody.Part.createFormData("file", name + "." + getMimeType(originalFile.toString()), fileReqBody)
                uploadFileToServer(multiPartfile)
            } else if (requestCode == 1024) {
                // For a general file the path comes from PathUtils, and the name comes from the
                // OpenableColumns display name; a null name becomes ChosenFile.
                val uriFile = data.data
                val path = PathUtils.getPath(this, uriFile!!)
                val returnCursor: Cursor? = contentResolver.query(uriFile, null, null, null, null)
                returnCursor?.moveToFirst()
                val name = returnCursor?.getString(returnCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME))
                returnCursor?.close()
                val originalFile = File(path)
                type = getMimeType(originalFile.toString())
                size = getSize(originalFile.length())
                this.name = if (name == null) "ChosenFile" else name
                val fileReqBody = RequestBody.create(MediaType.parse("*/*"), originalFile)
                val multiPartfile = MultipartBody.Part.createFormData("file", this.name + "." + getMimeType(originalFile.toString()), fileReqBody)
                uploadFileToServer(multiPartfile)
            }
        } else {
            Toast.makeText(this, "No file selected", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * The request runs on the IO scheduler and its result is delivered on the main thread, so the
     * callbacks can touch views.
     */
    private fun uploadFileToServer(doc: MultipartBody.Part) {
        uploadFileDisposable = object : DisposableSingleObserver<UploadResponse>() {
            // The new attachment is built from the response's url, the current name and size
            // fields, and the stored organization id.
            override fun onSuccess(t: UploadResponse) {
                val attachment = AttachementsItem()
                attachment.name = name
                attachment.url = t.url
                attachment.orgId = Prefs.getString("my_organization", "")
                attachment.size = size
                setAttachmentRv(attachment)
            }

            // A failed upload is logged and reported, and no attachment is added.
            override fun onError(e: Throwable) {
                Log.i("fayugd", "")
                Toast.makeText(this@CreateAssignmentActivity, "File upload failed", Toast.LENGTH_SHORT).show()
            }

        }

        doubtsRepository.uploadImage(doc)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(uploadFileDisposable!!)
    }

    /**
     * Each new attachment is appended to attachList, and the layout manager and adapter are
     * rebuilt over that same list. A remove click deletes the item at the clicked position and
     * refreshes the adapter.
     */
    fun setAttachmentRv(attachment: AttachementsItem) {
        attachList.add(attachment)
        findViewById<RecyclerView>(R.id.rvAssignmentAttachment).layoutManager = LinearLayoutManager(this)
        attachAdapter = AttachmentAdapter(
            this,
            attachList as ArrayList<AttachementsItem>,
            2,
            object : EventListeners {
                override fun click(pos: Int) {
                    attachList.removeAt(pos)
                    attachAdapter!!.notifyDataSetChanged()
                }
            }
        )
        findViewById<RecyclerView>(R.id.rvAssignmentAttachment).adapter = attachAdapter
    }

    /**
     * Returns the characters after the last dot, collected backwards and then reversed, so
     * /x/photo.jpg gives jpg. A path with no dot is returned whole, and a trailing dot gives an
     * empty string.
     */
    private fun getMimeType(path: String): String {
        var ext: String = ""
        var i = path.length - 1
        while (i >= 0 && path[i] != '.') {
            ext += path[i]
            i -= 1
        }
        return ext.reversed()
    }

    /**
     * Integer division truncates: 5000 bytes gives 4 KB, and 2500000 gives 2 MB (2441 KB is not
     * below 1024). From 1024 GB upward the number is returned with no unit.
     */
    fun getSize(size: Long): String {
        val kb: Long = (size / 1024)
        val mb: Long = (kb / 1024)
        val gb: Long = (mb / 1024)
        if (size < 1024) return "$size bytes"
        if (kb < 1024) return "$kb KB"
        if (mb < 1024) return "$mb MB"
        return if (gb < 1024) "$gb GB" else "$gb"
    }

    /**
     * Releases whatever the assignments view model holds, through disposeElements.
     */
    override fun onDestroy() {
        super.onDestroy()
        assignmentsViewModel.disposeElements()
    }

    override fun onStart() {
        super.onStart()
        // Register this class with EventBus to receive events.
        EventBus.getDefault().register(this)
    }

    /**
     * Pairs with the registration in onStart, so picker events are not received while the screen
     * is stopped.
     */
    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }
}
