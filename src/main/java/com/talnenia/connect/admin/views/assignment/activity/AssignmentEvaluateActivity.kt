/*
 * Shows one student's assignment submission for grading and sends a mark and remarks back through
 * the injected AssignmentsViewModel. onCreate reads the student, submission and grading values
 * from the launching intent and fills the form. It then asks the view model for the submission
 * details and observes evaluation success, errors and details. When details arrive, setRv lists
 * the attachments, and tapping one stores its URL and name in downloadList and fileName. It then
 * either downloads at once or asks for storage permission, and onRequestPermissionsResult reads
 * those same fields to finish the download after a grant.
 */
package com.talnenia.connect.admin.views.assignment.activity

import android.Manifest
import android.annotation.SuppressLint
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.connect.talnenia.R
import com.talnenia.connect.admin.model.assignment.AttachementsItem
import com.talnenia.connect.admin.model.assignment.RespEvaluateAssignment
import com.talnenia.connect.admin.utility.DownloadUtils
import com.talnenia.connect.admin.utility.EventListeners
import com.talnenia.connect.admin.views.assignment.adapter.AssignmentAttachmentAdapter
import com.talnenia.connect.admin.views.assignment.viewmodel.AssignmentsViewModel
import com.talnenia.connect.utils.CheckPermission
import com.talnenia.connect.utils.TimeUtility
import com.talnenia.connect.utils.Utils
import kotlinx.android.synthetic.main.activity_assignment_evaluate.*
import org.koin.android.ext.android.inject

class AssignmentEvaluateActivity : AppCompatActivity() {
    private val assignmentsViewModel: AssignmentsViewModel by inject()
    private val utils: Utils by inject()

    /**
     * marks and maxmarks become -1 when the intent lacks those extras; maxmarks is the upper bound
     * checked before marks are submitted.
     */
    var marks = 0
    var maxmarks = 0
    var name: String = ""
    var submissioDate: String = ""
    var student_id: String = ""
    var submission_id: String = ""

    /**
     * Holds at most one URL, because each attachment tap clears it before adding, so a later
     * permission grant downloads the last tapped file.
     */
    var downloadList = ArrayList<String>()

    var remarks: String = ""

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_assignment_evaluate)

        name = intent.getStringExtra("student_name")
        submissioDate = intent.getStringExtra("submission_date")
        submission_id = intent.getStringExtra("submission_id")
        student_id = intent.getStringExtra("student_id")
        tvAdminToolbarHeading.text = "Evaluation"

        btAdminToolbarBack.setOnClickListener {
            super.onBackPressed()
        }

        // Without max marks the submission is evaluated by remarks only
        if(intent.getIntExtra("maxmarks", -1) == -1) {
            val layout: RelativeLayout = findViewById(R.id.rlMarks)
            layout.visibility = View.GONE
        }
        maxmarks = intent.getIntExtra("maxmarks", -1)
        intent.getIntExtra("marks", -1)
        marks = intent.getIntExtra("marks", -1)
        if (intent.getStringExtra("remarks") != null) {
            remarks = intent.getStringExtra("remarks")
        }
        // -1 means no marks were given yet (a first evaluation), which leaves the field blank.
        etMarks.setText(if (marks == -1) "" else marks.toString())
        etRemarks.setText(remarks)

        tvStudentName.text = name
        tvSubmissionDate.text = TimeUtility.getLocalFromUTC(submissioDate)

        // The result comes back through studentAssignmentDetails, observed below, so no
        // attachments are listed until it arrives.
        assignmentsViewModel.getStudentAssignmentDetails(student_id, submission_id)

        tvSubmitMarks.setOnClickListener {
            // A hidden marks row means the intent had no max marks, so the evaluation is sent with
            // a mark of 0 and only the remarks.
            if(rlMarks.visibility == View.GONE){
                if (!etRemarks.text.isBlank()){
                    assignmentsViewModel.evaluateAssignment(submission_id, 0, etRemarks.text.toString())
                } else {
                    assignmentsViewModel.evaluateAssignment(submission_id, 0, "")
                }
            } else {
                // Example: with maxmarks 10, an entry of 12 shows the snackbar and 10 is sent;
                // blank input is rejected before toInt runs.
                if (etMarks.text.isBlank() || etMarks.text.toString().toInt() > maxmarks) {
                    utils.showSnack("Please enter valid marks ", llEvaluation)
                } else {
                    // Remarks made only of whitespace count as blank and are sent as an empty
                    // string.
                    if (!etRemarks.text.isBlank()){
                        assignmentsViewModel.evaluateAssignment(submission_id, etMarks.text.toString().toInt(), etRemarks.text.toString())
                    } else {
                        assignmentsViewModel.evaluateAssignment(submission_id, etMarks.text.toString().toInt(), "")
                    }
                }
            }

        }

        assignmentsViewModel.evaluateAssignmentSuccess()
            .observe(this, Observer<RespEvaluateAssignment> { assignment ->
                etMarks.text.clear()
                etRemarks.text.clear()
                Toast.makeText(this, assignment.message, Toast.LENGTH_SHORT).show()
            })

        assignmentsViewModel.assignmentError().observe(this, Observer { error ->
            Toast.makeText(this, error, Toast.LENGTH_SHORT).show()
        })

        // Only the first detail's attachments are shown; an empty details list or an empty
        // attachment list leaves the RecyclerView without an adapter.
        assignmentsViewModel.studentAssignmentDetails().observe(this, Observer { details ->
            if (details.isNotEmpty()) {
                val list: List<AttachementsItem> = details[0].attachements!!
                if (list.isNotEmpty()) {
                    setRv(list)
                }
            }

        })

    }

    /**
     * Set on each attachment tap and read again in onRequestPermissionsResult, so the name stays
     * paired with the URL in downloadList.
     */
    var fileName: String = ""
    fun setRv(list: List<AttachementsItem>) {

        rvAssignmentAttachment.layoutManager = LinearLayoutManager(this)
        rvAssignmentAttachment.adapter =
            AssignmentAttachmentAdapter(this, list, object : EventListeners {
                override fun click(pos: Int) {
                    downloadList.clear()
                    downloadList.add(list[pos].url!!)
                    fileName = list[pos].name!!

                    // Without permission the download waits: both storage permissions are
                    // requested with code 1, and onRequestPermissionsResult starts the download
                    // once they are granted. Below API level M no request is made.
                    val flag = CheckPermission.readAndWriteExternalStorage(this@AssignmentEvaluateActivity)
                    if (!flag) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            requestPermissions(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE), 1)
                        }
                    } else {
                        if (downloadList.isNotEmpty()) {
                            DownloadUtils.downloadFiles(downloadList, fileName, this@AssignmentEvaluateActivity)
                            Toast.makeText(this@AssignmentEvaluateActivity, "Downloading ...", Toast.LENGTH_SHORT).show()
                        }
                    }
                }
            })
    }

    /**
     * Downloads the file held in downloadList and fileName only when the first two results are
     * both granted; an empty result array, as Android returns for an interrupted request, is
     * treated as denied.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (grantResults.isNotEmpty()) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                DownloadUtils.downloadFiles(downloadList, fileName, this)
            } else {
                Toast.makeText(this, "Access Denied !!", Toast.LENGTH_SHORT).show()
            }
        } else {
            Toast.makeText(this, "Access Denied !!", Toast.LENGTH_SHORT).show()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Runs after super.onDestroy, once the lifecycle-bound observers registered in onCreate
        // have stopped.
        assignmentsViewModel.disposeElements()
    }
}
