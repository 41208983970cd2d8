/*
 * Shows one homework assignment to a student and lets them upload files for it and submit them.
 * onCreate reads the "assignment_type" extra, and setupUI then fills the header from the matching
 * parcelable, so that extra must be read first. LiveData observers on StudentAssignmentViewModel
 * handle the fetch, delete and store responses, and onResume starts the fetch. A picked file goes
 * from onActivityResult to uploadFileToServer and, once the upload succeeds, into submissionQueue,
 * which callSubmitHomeWorkAPI sends. submissionID, numberOfSubmittedAssignments and
 * submissionQueue are shared across these steps. A static companion callback sends download and
 * delete requests back to this activity.
 */
package com.talnenia.connect.views.assignment.activity

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.provider.OpenableColumns
import android.util.Log
import android.view.View
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.connect.talnenia.R
import com.google.android.material.button.MaterialButton
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.admin.model.assignment.ReqDeleteStudentAttachment
import com.talnenia.connect.admin.model.assignment.ReqFetchStudentSubmission
import com.talnenia.connect.admin.model.assignment.ReqStoreSubmission
import com.talnenia.connect.admin.model.assignment.RespDeleteStudentAttachment
import com.talnenia.connect.admin.model.assignment.RespFetchStudentAssignment
import com.talnenia.connect.admin.model.assignment.RespFetchStudentSubmission
import com.talnenia.connect.admin.model.assignment.RespStoreSubmission
import com.talnenia.connect.admin.utility.DownloadUtils
import com.talnenia.connect.admin.utility.EventListeners
import com.talnenia.connect.data.model.analysis.UploadResponse
import com.talnenia.connect.data.repository.UserRepository
import com.talnenia.connect.utils.Constants
import com.talnenia.connect.utils.PathUtils
import com.talnenia.connect.utils.PermissionUtils
import com.talnenia.connect.utils.TimeUtility
import com.talnenia.connect.utils.Utils
import com.talnenia.connect.views.assignment.adapter.AssignmentAttachmentAdapter
import com.talnenia.connect.views.assignment.adapter.AssignmentSubmissionAdapter
import com.talnenia.connect.views.assignment.adapter.AssignmentToBeUploadedAdapter
import com.talnenia.connect.views.assignment.model.GenericAttachment
import com.talnenia.connect.views.assignment.viewmodel.StudentAssignmentViewModel

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.schedulers.Schedulers

import java.io.File

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

import org.koin.android.ext.android.inject

class AssignmentDetailActivity : AppCompatActivity() {
    /**
     * The callback this instance placed in the companion slot, kept so onDestroy can tell whether
     * the slot still holds it.
     */
    private var ownAssignmentDetailInterface: AssignmentDetailInterface? = null

    private val studentAssignmentViewModel by inject<StudentAssignmentViewModel>()
    private val utils by inject<Utils>()
    private val userRepository by inject<UserRepository>()

    /**
     * Only one of these three is filled, the one chosen by assignmentType in setupUI; the other
     * two stay null.
     */
    private var upcomingAssignment: RespFetchStudentAssignment.Upcoming? = null
    private var completedAssignment: RespFetchStudentAssignment.Completed? = null
    private var ongoingAssignment: RespFetchStudentAssignment.Ongoing? = null
    /**
     * Rebuilt on every successful upload, so it always wraps the current submissionQueue.
     */
    private var toBeUploadedAdapter: AssignmentToBeUploadedAdapter? = null
    private var isAllowedToUpload: Boolean = false
    /**
     * Count of files already stored on the server, taken from the latest fetch response; with
     * submissionQueue.size it decides whether more uploads are allowed.
     */
    private var numberOfSubmittedAssignments: Int = 0

    /**
     * Holds only the most recent upload, so it can be disposed in onDestroy.
     */
    var uploadFileDisposable: DisposableSingleObserver<UploadResponse>? = null
    private var assignmentType = ""
    private var assignmentID = ""
    /**
     * Server id of this student's submission, set from each fetch or store response and sent with
     * delete requests.
     */
    private var submissionID = ""
    /**
     * Extension, readable size and display name of the last picked file, written in
     * onActivityResult.
     */
    private var type = ""
    private var size = ""
    private var name = ""

    private var ongoingAttachmentList = ArrayList<RespFetchStudentAssignment.Ongoing.Attachement>()
    private var completedAttachmentList =
        ArrayList<RespFetchStudentAssignment.Completed.Attachement>()
    private var hasReadWritePermission = false
    /**
     * Files already uploaded to storage but not yet attached to the submission; cleared when the
     * store response arrives.
     */
    private var submissionQueue = ArrayList<ReqStoreSubmission.Attachement>()

    /**
     * Request code for the storage-write prompt raised before downloads.
     */
    private val WRITE_PERMISSION_CODE = 1001
    private val TAG: String = "AssignmentDetailActivityTAG"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_assignment_detail)


        // Must be read before setupUI, whose when-branches and the ongoing-only upload button
        // depend on it.
        intent.getStringExtra("assignment_type")?.let {
            assignmentType = it
        }

        // The observers below are registered here, and the first fetch runs in onResume, which
        // comes after onCreate.
        setupUI()

        // Submission errors are shown to the user.
        studentAssignmentViewModel.submissionError().observe(this,
            Observer<String> { utils.showError(it) }
        )

        // The error text is ignored and a fixed message is shown instead.
        studentAssignmentViewModel.assignmentError().observe(this, object : Observer<String> {
            override fun onChanged(error: String) {
                utils.showError("Some error Occurred")
            }
        })

        studentAssignmentViewModel.fetchStudentSubmissionResponse()
            .observe(this, object : Observer<RespFetchStudentSubmission> {
                override fun onChanged(response: RespFetchStudentSubmission?) {
                    response?.let {
                        // Stored for later delete requests; the non-null assertion throws if the
                        // response has no id.
                        this@AssignmentDetailActivity.submissionID = it._id!!
                        this@AssignmentDetailActivity.numberOfSubmittedAssignments =
                            it.attachements?.size ?: 0
                        // At most 10 files per submission, uploaded and queued together
                        if (numberOfSubmittedAssignments + submissionQueue.size >= 10) {
                            // Example: 7 stored files plus 3 queued gives 10, so the upload button
                            // is hidden; with 2 queued it would show, but only for an ongoing
                            // assignment.
                            isAllowedToUpload = false
                            findViewById<MaterialButton>(R.id.btnAssignmentUpload).visibility =
                                View.GONE

                        } else {
                            isAllowedToUpload = true
                            findViewById<MaterialButton>(R.id.btnAssignmentUpload).visibility =
                                if (assignmentType == "ongoing") View.VISIBLE else View.GONE

                        }
                        // The non-null assertion throws when the response has no attachment list,
                        // even though the count above allows for null.
                        setupSubmissionRV(it.attachements!!)
                    }
                }
            })

        studentAssignmentViewModel.deleteStudentAttachmentResponse()
            .observe(this, object : Observer<RespDeleteStudentAttachment> {
                override fun onChanged(response: RespDeleteStudentAttachment) {
                    // Shows the server's message, then fetches again so the list and the upload
                    // count reflect the deletion.
                    Toast.makeText(
                        this@AssignmentDetailActivity,
                        response.message,
                        Toast.LENGTH_SHORT
                    ).show()
                    callFetchStudentSubmissionsAPI()
                }
            })

        studentAssignmentViewModel.storeSubmissionResponse()
            .observe(this, object : Observer<RespStoreSubmission> {
                override fun onChanged(response: RespStoreSubmission) {
                    // Fetches again so the newly stored files appear in the uploaded list and
                    // count toward the limit of 10.
                    callFetchStudentSubmissionsAPI()
                    this@AssignmentDetailActivity.submissionID = response.submission_id!!
                    // Empties the local queue because its files now belong to the server-side
                    // submission; the submit button and its label are hidden to match.
                    submissionQueue.clear()
                    toBeUploadedAdapter?.notifyDataSetChanged()
                    findViewById<TextView>(R.id.textView31).visibility = View.GONE
                    findViewById<MaterialButton>(R.id.btnAssignmentSubmit).visibility = View.GONE
                    Toast.makeText(
                        this@AssignmentDetailActivity,
                        "Homework submitted successfully",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            })

    }

    @SuppressLint("SetTextI18n")
    private fun setupUI() {
        findViewById<View>(R.id.new_toolbar).findViewById<TextView>(R.id.tvToolbarHeading).text =
            getString(R.string.homework)
        // A tap anywhere on the toolbar, not only on an icon, goes back.
        findViewById<View>(R.id.new_toolbar).setOnClickListener(object : View.OnClickListener {
            override fun onClick(fwd: View?) {
                super@AssignmentDetailActivity.onBackPressed()
            }
        })
        when (assignmentType) {
            "upcoming" -> {
                // If the extra is missing, upcomingAssignment stays null and the non-null
                // assertions on its dates below throw.
                intent?.getParcelableExtra<RespFetchStudentAssignment.Upcoming?>("assignment_details")
                    ?.let {
                        upcomingAssignment = it
                    }
                findViewById<TextView>(R.id.tvAssignTitle).text = upcomingAssignment?.title
                findViewById<TextView>(R.id.tvAssignDesc).text = upcomingAssignment?.description
                // Each date is shown as the date text and the time joined by " : ".
                findViewById<TextView>(R.id.tvAssignStartDate).text =
                    "${TimeUtility.getDateText(upcomingAssignment?.startDate!!)} : ${
                        TimeUtility.getTime(
                            upcomingAssignment?.startDate!!
                        )
                    }"
                findViewById<TextView>(R.id.tvAssignEndDate).text =
                    "${TimeUtility.getDateText(upcomingAssignment?.endDate!!)} : ${
                        TimeUtility.getTime(
                            upcomingAssignment?.endDate!!
                        )
                    }"
                // Marks appear only when present and above zero; otherwise the marks value and its
                // label are both hidden.
                if (upcomingAssignment?.marks != null && upcomingAssignment?.marks!! > 0)
                    findViewById<TextView>(R.id.tvAssignMaxMarks).text = "${
                        upcomingAssignment?.marks
                    } Marks"
                else {
                    findViewById<TextView>(R.id.textView27).visibility = View.GONE
                    findViewById<TextView>(R.id.tvAssignMaxMarks).visibility = View.GONE
                }

                assignmentID = upcomingAssignment?.assignmentId!!

                // An upcoming assignment has no upload or submission area, so the upload button,
                // the "no upload" text and the related labels are hidden.
                findViewById<MaterialButton>(R.id.btnAssignmentUpload).visibility = View.GONE
                findViewById<TextView>(R.id.textView29).visibility = View.GONE
                findViewById<TextView>(R.id.textView30).visibility = View.GONE
                findViewById<TextView>(R.id.tvAssignNoUpload).visibility = View.GONE

            }
            "ongoing" -> {
                intent?.getParcelableExtra<RespFetchStudentAssignment.Ongoing?>("assignment_details")
                    ?.let {
                        ongoingAssignment = it
                    }

                findViewById<TextView>(R.id.tvAssignTitle).text = ongoingAssignment?.title
                findViewById<TextView>(R.id.tvAssignDesc).text = ongoingAssignment?.description
                findViewById<TextView>(R.id.tvAssignStartDate).text =
                    "${TimeUtility.getDateText(ongoingAssignment?.startDate!!)} : ${
                        TimeUtility.getTime(
                            ongoingAssignment?.startDate!!
                        )
                    }"
                findViewById<TextView>(R.id.tvAssignEndDate).text =
                    "${TimeUtility.getDateText(ongoingAssignment?.endDate!!)} : ${
                        TimeUtility.getTime(
                            ongoingAssignment?.endDate!!
                        )
                    }"
                if (ongoingAssignment?.marks != null && ongoingAssignment?.marks!! > 0)
                    findViewById<TextView>(R.id.tvAssignMaxMarks).text = "${
                        ongoingAssignment?.marks
                    } Marks"
                else {
                    findViewById<TextView>(R.id.textView27).visibility = View.GONE
                    findViewById<TextView>(R.id.tvAssignMaxMarks).visibility = View.GONE
                }

                assignmentID = ongoingAssignment?.assignmentId!!
                // The cast needs the attachment list to be a non-null ArrayList; a null or other
                // list type throws here.
                ongoingAttachmentList =
                    ongoingAssignment?.attachements as ArrayList<RespFetchStudentAssignment.Ongoing.Attachement>
                // Flag 0 tells setupAttachmentRV to read the ongoing list.
                setupAttachmentRV(ongoingAttachmentList, null, 0)

            }
            "completed" -> {
                intent?.getParcelableExtra<RespFetchStudentAssignment.Completed?>("assignment_details")
                    ?.let {
                        completedAssignment = it
                    }

                findViewById<TextView>(R.id.tvAssignTitle).text = completedAssignment?.title
                findViewById<TextView>(R.id.tvAssignDesc).text = completedAssignment?.description
                findViewById<TextView>(R.id.tvAssignStartDate).text =
                    "${TimeUtility.getDateText(completedAssignment?.startDate!!)} : ${
                        TimeUtility.getTime(
                            completedAssignment?.startDate!!
                        )
                    }"
                findViewById<TextView>(R.id.tvAssignEndDate).text =
                    "${TimeUtility.getDateText(completedAssignment?.endDate!!)} : ${
                        TimeUtility.getTime(
                            completedAssignment?.endDate!!
                        )
                    }"
                if (completedAssignment?.marks != null && completedAssignment?.marks!! > 0)
                    findViewById<TextView>(R.id.tvAssignMaxMarks).text = "${
                        completedAssignment?.marks
                    } Marks"
                else {
                    findViewById<TextView>(R.id.textView27).visibility = View.GONE
                    findViewById<TextView>(R.id.tvAssignMaxMarks).visibility = View.GONE
                }

                assignmentID = completedAssignment?.assignmentId!!
                completedAttachmentList =
                    completedAssignment?.attachements as ArrayList<RespFetchStudentAssignment.Completed.Attachement>
                // Flag 1 selects the completed list; uploading is hidden because the assignment is
                // closed.
                setupAttachmentRV(null, completedAttachmentList, 1)
                findViewById<MaterialButton>(R.id.btnAssignmentUpload).visibility = View.GONE
            }
        }

        findViewById<MaterialButton>(R.id.btnAssignmentSubmit).setOnClickListener {
            // A tap with nothing queued does nothing.
            if (submissionQueue.isNotEmpty())
                callSubmitHomeWorkAPI()
        }

        findViewById<MaterialButton>(R.id.btnAssignmentUpload).setOnClickListener {
            // When the check returns false nothing is picked here; pickFile is then reached only
            // through onRequestPermissionsResult.
            if (PermissionUtils.checkAndRequestPermission(this)) {
                pickFile()
            }
        }

        // Sets the static slot, which must happen before anything reads the lateinit property or
        // it throws.
        assignmentDetailInterface = object : AssignmentDetailInterface {
            override fun onDownload(fileLink: String, fileName: String) {
                this@AssignmentDetailActivity.downloadFile(fileLink, fileName)
            }

            override fun onDelete(attachmentID: String) {
                this@AssignmentDetailActivity.callDeleteFileAPI(attachmentID)
            }
        }
        ownAssignmentDetailInterface = assignmentDetailInterface

    }

    /**
     * Converts either attachment type into GenericAttachment (id, name, url), so one adapter can
     * show both; flag 0 reads the ongoing list, any other value reads the completed list.
     */
    private fun setupAttachmentRV(
        ongoingAttachmentList: List<RespFetchStudentAssignment.Ongoing.Attachement>?,
        completedAttachmentList: List<RespFetchStudentAssignment.Completed.Attachement>?,
        flag: Int
    ) {
        val attachmentList = ArrayList<GenericAttachment>()
        if (flag == 0) {
            // A null list leaves attachmentList empty, so the adapter shows no rows.
            ongoingAttachmentList?.let {
                for (item in it) {
                    val attachment = GenericAttachment()
                    attachment._id = item._id
                    attachment.name = item.name
                    attachment.url = item.url
                    attachmentList.add(attachment)
                }
            }
        } else {
            completedAttachmentList?.let {
                for (item in it) {
                    val attachment = GenericAttachment()
                    attachment._id = item._id
                    attachment.name = item.name
                    attachment.url = item.url
                    attachmentList.add(attachment)
                }
            }
        }
        findViewById<RecyclerView>(R.id.rvAssignmentAttachment).layoutManager =
            LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rvAssignmentAttachment).adapter =
            AssignmentAttachmentAdapter(attachmentList, this)
    }

    /**
     * The list comes from the latest fetch; whether its rows get controls depends on the
     * assignment being ongoing, as passed to the adapter.
     */
    private fun setupSubmissionRV(submissionsList: List<RespFetchStudentSubmission.Attachement?>) {
        // With no stored files the "no upload" text shows, and the submit button is hidden only if
        // nothing is waiting in the queue.
        if (submissionsList.isEmpty()) {
            findViewById<TextView>(R.id.tvAssignNoUpload).visibility = View.VISIBLE
            if (submissionQueue.isEmpty())
                findViewById<MaterialButton>(R.id.btnAssignmentSubmit).visibility = View.GONE
        } else {
            findViewById<RecyclerView>(R.id.rvAssignmentUploaded).layoutManager =
                LinearLayoutManager(this)
            findViewById<RecyclerView>(R.id.rvAssignmentUploaded).adapter =
                AssignmentSubmissionAdapter(
                    submissionsList, assignmentType == "ongoing", this
                )
            findViewById<TextView>(R.id.tvAssignNoUpload).visibility = View.GONE
        }
    }

    /**
     * Called on each successful upload: queues the file, rebuilds the adapter over the queue and
     * updates the submit and upload buttons.
     */
    private fun setToBeUploadedRV(subAttachment: ReqStoreSubmission.Attachement) {
        submissionQueue.add(subAttachment)
        findViewById<RecyclerView>(R.id.rvAssignmentToBeUploaded).layoutManager =
            LinearLayoutManager(this)
        toBeUploadedAdapter =
            AssignmentToBeUploadedAdapter(
                submissionQueue, this,
                object : EventListeners {
                    // pos is used to index the queue directly, so it must be a current adapter
                    // position within submissionQueue.
                    override fun click(pos: Int) {
                        submissionQueue.removeAt(pos)
                        toBeUploadedAdapter!!.notifyDataSetChanged()
                        if(submissionQueue.isEmpty())
                            findViewById<MaterialButton>(R.id.btnAssignmentSubmit).visibility = View.GONE
                    }
                })
        findViewById<RecyclerView>(R.id.rvAssignmentToBeUploaded).adapter = toBeUploadedAdapter
        // The submit button and its label show only while something is queued.
        if (!submissionQueue.isEmpty()) {
            findViewById<TextView>(R.id.textView31).visibility = View.VISIBLE
            findViewById<MaterialButton>(R.id.btnAssignmentSubmit).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.textView31).visibility = View.GONE
            findViewById<MaterialButton>(R.id.btnAssignmentSubmit).visibility = View.GONE
        }
        // Same limit as in the fetch observer. Example: 9 stored plus this 1 queued gives 10, so
        // the upload button hides; 8 plus 1 keeps it visible.
        if (submissionQueue.size + numberOfSubmittedAssignments >= 10) {
            isAllowedToUpload = false
            findViewById<MaterialButton>(R.id.btnAssignmentUpload).visibility = View.GONE
        } else {
            isAllowedToUpload = true
            findViewById<MaterialButton>(R.id.btnAssignmentUpload).visibility = View.VISIBLE
        }
    }

    private fun callFetchStudentSubmissionsAPI() {
        // The organization id is read from preferences on every call, so a change there applies to
        // the next request.
        studentAssignmentViewModel.fetchStudentSubmission(
            ReqFetchStudentSubmission(
                assignmentId = assignmentID,
                orgId = Prefs.getString("my_organization", "")
            )
        )
    }

    private fun callDeleteFileAPI(attachmentID: String) {
        // Uses submissionID from the latest fetch or store response; a delete before either
        // arrives sends the initial value.
        studentAssignmentViewModel.deleteAttachment(
            ReqDeleteStudentAttachment(
                attachementId = attachmentID,
                orgId = Prefs.getString("my_organization", ""),
                submissionId = submissionID
            )
        )
    }

    private fun callSubmitHomeWorkAPI() {
        // Sends the queue as it stands when submit is tapped; the store observer clears it once
        // the response arrives.
        studentAssignmentViewModel.storeSubmission(
            ReqStoreSubmission(
                assignmentId = assignmentID,
                attachements = submissionQueue,
                orgId = Prefs.getString("my_organization", "")
            )
        )
    }

    private fun pickFile() {
        // Accepts any MIME type; the request code 1024 is what onActivityResult matches to treat
        // the result as a picked file.
        val intent = Intent(Intent.ACTION_GET_CONTENT)
        intent.type = "*/*"
        startActivityForResult(
            Intent.createChooser(intent, "Choose a File"),
            1024
        )
    }

    private fun uploadFileToServer(body: MultipartBody.Part) {
        // The name and size of this file, kept for onSuccess: a second pick before the response
        // arrives overwrites the fields.
        val name = name
        val size = size
        // onSuccess turns the server's URL plus the captured name and size into a queued
        // attachment.
        uploadFileDisposable = object : DisposableSingleObserver<UploadResponse>() {
            override fun onSuccess(response: UploadResponse) {
                val attachement = ReqStoreSubmission.Attachement()
                attachement.name = name
                attachement.orgId = Prefs.getString("my_organization", "")
                attachement.size = size
                attachement.url = response.url
                setToBeUploadedRV(attachement)
            }

            // A failed upload is logged and reported to the user; the file never enters the
            // submission queue.
            override fun onError(e: Throwable) {
                val message = Constants.getErrorMessage(e)
                Log.i(TAG, message)
                utils.showError(message)
            }
        }
        // The request runs on the IO scheduler, and results arrive on the main thread, so
        // onSuccess and onError can update views.
        userRepository.uploadFileToServer(body).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe(uploadFileDisposable!!)
    }

    /**
     * Permission is requested when write storage is denied; otherwise the download starts.
     */
    private fun downloadFile(link: String, fileName: String) {
        if (ContextCompat.checkSelfPermission(
                this@AssignmentDetailActivity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) != PackageManager.PERMISSION_GRANTED
        ) {

            requestWritePermission()

        } else {
            // The link is wrapped in a one-element list for DownloadUtils; the toast only confirms
            // that the download started.
            DownloadUtils.downloadFiles(listOf(link), fileName, this)
            Toast.makeText(this@AssignmentDetailActivity, "Downloading", Toast.LENGTH_SHORT).show()
        }
    }

    // Returns the text after the last '.' of the path
    private fun getMimeType(path: String): String {
        // Reads characters backwards until the first '.', then reverses them. Example: "photo.jpg"
        // collects "gpj" and returns "jpg". With no '.' the whole string is returned.
        var name = ""
        for (i in path.length - 1 downTo 0) {
            if (path[i] != '.') {
                name += path[i]
            } else {
                break
            }
        }

        name = name.reversed()
        return name
    }

    /**
     * Integer division at each step truncates the value: 1536 gives "1 KB", 5,242,880 gives 5120
     * KB and so "5 MB". At 1024 GB or more the bare GB number is returned with no unit.
     */
    private fun getSize(size: Long): String {
        val KB: Long = 1024

        if (size < KB) {
            return "$size bytes"
        }

        val sizeInKB = size / KB
        if (sizeInKB < KB) {
            return "$sizeInKB KB"
        }

        val sizeInMB = sizeInKB / KB
        if (sizeInMB < KB) {
            return "$sizeInMB MB"
        }

        val sizeInGB = sizeInMB / KB
        if (sizeInGB < KB) {
            return "$sizeInGB GB"
        }

        return sizeInGB.toString()
    }

    private fun requestWritePermission() {
        // The explanatory dialog appears only when the system reports that a rationale should be
        // shown; it can't be dismissed, and its single OK button raises the request.
        if (ActivityCompat.shouldShowRequestPermissionRationale(
                this@AssignmentDetailActivity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
        ) {
            AlertDialog.Builder(this@AssignmentDetailActivity)
                .setMessage("Please provide permission to download the file")
                .setPositiveButton("OK",
                    object : DialogInterface.OnClickListener {
                        override fun onClick(dialog: DialogInterface?, which: Int) {
                            ActivityCompat.requestPermissions(
                                this@AssignmentDetailActivity,
                                arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                                WRITE_PERMISSION_CODE
                            )
                        }
                    }).setCancelable(false)
                .show()
        } else {
            // Without a rationale the system prompt is shown directly under WRITE_PERMISSION_CODE.
            ActivityCompat.requestPermissions(
                this@AssignmentDetailActivity,
                arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                WRITE_PERMISSION_CODE
            )
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only results for Constants.PERMISSIONS_CODE are acted on; an empty grantResults, as from
        // a cancelled request, counts as denied.
        if (requestCode == Constants.PERMISSIONS_CODE) {
            hasReadWritePermission =
                grantResults!!.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED
            if (hasReadWritePermission) {
                // A grant continues the file pick that led to the prompt.
                pickFile()
            } else {
                // On denial the dialog asks again under the same request code, or is cancelled.
                AlertDialog.Builder(this)
                    .setMessage("Storage permission is needed to access files.")
                    .setPositiveButton("Ok",
                        object : DialogInterface.OnClickListener {
                            override fun onClick(dialog: DialogInterface?, which: Int) {
                                ActivityCompat.requestPermissions(
                                    this@AssignmentDetailActivity,
                                    arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                                    Constants.PERMISSIONS_CODE
                                )
                            }
                        }).setNegativeButton("Cancel", null).setCancelable(false)
                    .show()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Both a null result and a cancelled picker are ignored, so nothing is uploaded.
        if (data != null && resultCode == Activity.RESULT_OK) {
            if (requestCode == 1024) {
                val returnUri = data!!.data
                // The path is needed for File, which is used for the size, the extension and the
                // request body.
                val path = PathUtils.getPath(
                    this,
                    returnUri!!
                )
                // The display name from the content provider is used as the upload name; if the
                // query returns no cursor, the name falls back to "ChosenFile".
                val returnCursor = contentResolver.query(returnUri, null, null, null, null)
                returnCursor?.moveToFirst()
                var filename: String? = null
                if (returnCursor != null)
                    filename =
                        returnCursor.getString(returnCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME))
                returnCursor?.close()
                val file = File(path)
                // type is only logged; size and name are captured by uploadFileToServer for the
                // queued attachment.
                type = getMimeType(file.toString())
                size = getSize(file.length())
                name = filename ?: "ChosenFile"

                var body: RequestBody =
                    RequestBody.create(MediaType.parse("*/*"), file);


                // The form field is "file", and the extension from the path is appended to the
                // display name. Example: name "notes" and a path ending "notes.pdf" give
                // "notes.pdf".
                val fileToUpload = MultipartBody.Part.createFormData(
                    "file", name + "." +
                            getMimeType(file.toString()), body
                )
                Log.d(TAG, "name: $name")
                Log.d(TAG, "type: $type")
                Log.d(TAG, "size: $size")
                Log.d(TAG, "actual size: ${file.length()}")
                // The limit is 10,000,000 bytes; a file at or above it is rejected before any
                // request is made.
                if (file.length() < 10000000) {
                    uploadFileToServer(fileToUpload)
                } else {
                    utils.showError("File size should be less than 10 MB")

                }
            }
        }
    }


    override fun onResume() {
        super.onResume()
        // Runs on each return to the foreground, including after the file chooser closes, so the
        // stored list, the submission id and the upload limit are refreshed.
        callFetchStudentSubmissionsAPI()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The slot is reset to a no-op only if it still holds this instance's callback, so one set
        // by a newer instance of this activity is kept.
        if (ownAssignmentDetailInterface != null && assignmentDetailInterface === ownAssignmentDetailInterface) {
            assignmentDetailInterface = object : AssignmentDetailInterface {
                override fun onDownload(fileLink: String, fileName: String) {}
                override fun onDelete(attachmentID: String) {}
            }
        }
        ownAssignmentDetailInterface = null
        // Disposes the view model's work and any upload still running, so no callback runs after
        // the activity is gone.
        studentAssignmentViewModel.disposeElements()
        uploadFileDisposable?.dispose()
    }

    companion object {
        /**
         * Process-wide slot shared by every instance of this activity; reading it before setupUI
         * has set it throws.
         */
        lateinit var assignmentDetailInterface: AssignmentDetailInterface
    }


    /**
     * Download and delete actions on an attachment, implemented in setupUI by forwarding to
     * downloadFile and callDeleteFileAPI.
     */
    interface AssignmentDetailInterface {
        fun onDownload(fileLink: String, fileName: String)
        fun onDelete(attachmentID: String)
    }
}
