/*
 * Lets an admin add students to one batch, either singly from a name and phone form or in bulk
 * from a picked spreadsheet. The batch ID comes from the "batchID" intent extra, and the
 * organization ID comes from the "my_organization" preference; both are sent with every request.
 * The form path builds a ReqAddStudent, sends it through the injected BatchViewModel, and closes
 * the screen when a non-null response arrives. The bulk path checks storage permission, opens a
 * chooser, turns the picked URI into a multipart part in onActivityResult, uploads it, and only
 * after that response starts the Excel import, whose answer closes the screen. Permission results
 * come back through onRequestPermissionsResult, which retries the download or the pick.
 */
package com.talnenia.connect.admin.views.batch.activity

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import android.provider.OpenableColumns
import android.view.View
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.connect.talnenia.R
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.admin.model.batch.ReqAddStudent
import com.talnenia.connect.admin.views.batch.viewmodel.BatchViewModel
import com.talnenia.connect.utils.FileDownloader
import com.talnenia.connect.utils.PathUtils
import com.talnenia.connect.utils.Utils

import java.io.File

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

import org.koin.android.ext.android.inject

/**
 * Its only screen state is batchID; request results arrive as LiveData on the BatchViewModel,
 * observed with this activity as lifecycle owner.
 */
class BatchAddStudentsManuallyActivity: AppCompatActivity() {

    /**
     * Koin's inject is lazy, so the ViewModel is resolved on its first use, which is in onCreate.
     */
    private val batchViewModel by inject<BatchViewModel>()
    private val utils by inject<Utils>()
    /**
     * These request codes route permission answers and the picker result to their handlers, so the
     * three must stay distinct.
     */
    private val WRITE_PERMISSION_CODE: Int = 1001
    private val READ_PERMISSION_CODE: Int = 1002
    private val REQUEST_CODE_PICKUP_FILE: Int = 1005
    /**
     * Stays empty if the extra is missing, and the empty value is then sent with both the single
     * add and the Excel import.
     */
    private var batchID = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_batch_add_students_manually)
        intent.getStringExtra("batchID")?.let { batchID = it }
        setupUI()
        // Registered once: an error observer registered again on each request would show the
        // last error again.
        batchViewModel.batchError().observe(this, {
            utils.showError(it)
        })
    }


    private fun setupUI() {
        findViewById<View>(R.id.admin_toolbar).findViewById<TextView>(R.id.tvAdminToolbarHeading).text = getString(R.string.add_students_manually)
        // A click anywhere on the toolbar view closes the screen as back would.
        findViewById<View>(R.id.admin_toolbar).setOnClickListener { super.onBackPressed() }

        findViewById<MaterialButton>(R.id.btnDownloadRefList).setOnClickListener {
            downloadReferenceList()
        }

        findViewById<MaterialButton>(R.id.btnUploadList).setOnClickListener {
            pickupExcelFile()
        }

        findViewById<MaterialButton>(R.id.btnAddStudent).setOnClickListener {
            callAddStudentAPI()
        }
    }


    /**
     * Both fields are checked separately, so two blank fields show both errors at once and nothing
     * is sent.
     */
    private fun callAddStudentAPI() {
        val name = findViewById<TextInputEditText>(R.id.etStudentName).text.toString()
        val phoneNumber = findViewById<TextInputEditText>(R.id.etStudentPhone).text.toString()

        if (name.isBlank() || phoneNumber.isBlank()) {
            if (name.isBlank()) {
                findViewById<TextInputEditText>(R.id.etStudentName).error = "Enter student name"
            }
            if (phoneNumber.isBlank()) {
                findViewById<TextInputEditText>(R.id.etStudentPhone).error ="Enter phone number"
            }
        } else {
            val request = ReqAddStudent()
            request.apply {
                // Falls back to an empty string when the preference has never been saved.
                this.orgId = Prefs.getString("my_organization", "")
                this.batchId = batchID
                this.name = name
                this.phone = phoneNumber
                // The phone number is reused as roll number and password, so phone "9876543210"
                // gives roll number and password "9876543210".
                this.rollNumber = phoneNumber
                this.password = phoneNumber
                this.params = "Student"
                // Extras are sent with all eight of their values null.
                this.extras = ReqAddStudent.Extras(null, null, null, null, null, null, null, null)
            }

            batchViewModel.addStudent(request)
            // Observers from an earlier tap are removed first, so repeated taps keep a single
            // observer and show one toast and one back press.
            batchViewModel.addStudentResponse.removeObservers(this)
            batchViewModel.addStudentResponse.observe(this, { resp ->
                resp?.let{
                    Toast.makeText(this, "Student added successfully", Toast.LENGTH_SHORT).show()
                    super.onBackPressed()
                }
            })
        }
    }


    //---------- File Related Methods --------------------------------------------------------------

    private fun downloadReferenceList() {
        // Without write permission it asks for it, and a grant re-enters this method through
        // onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(
                this@BatchAddStudentsManuallyActivity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
            != PackageManager.PERMISSION_GRANTED
        ) {
            requestWritePermission()
        } else {
            // Downloads the one reference spreadsheet in the list, with this activity as context.
            FileDownloader.downloadAll(
                listOf(
                    "https://files.example/1599321417252.xlsx"
                ),
                this
            )
        }
    }

    private fun pickupExcelFile() {
        // The read request is made only when neither permission is granted; holding either one
        // opens the picker.
        if (ContextCompat.checkSelfPermission(
                this@BatchAddStudentsManuallyActivity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) != PackageManager.PERMISSION_GRANTED
            && ContextCompat.checkSelfPermission(
                this@BatchAddStudentsManuallyActivity,
                Manifest.permission.READ_EXTERNAL_STORAGE
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            requestReadPermission()
        } else {
            // The chooser is limited to the .xlsx MIME type, and its answer comes back to
            // onActivityResult under REQUEST_CODE_PICKUP_FILE.
            val intent = Intent(Intent.ACTION_GET_CONTENT)
            intent.type = "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"
            startActivityForResult(
                Intent.createChooser(
                    intent,
                    "Choose an Excel file"
                ), REQUEST_CODE_PICKUP_FILE
            )
        }
    }

    private fun requestWritePermission() {
        // When the user has denied before, a non-cancelable dialog explains the need, and only its
        // OK button sends the request; otherwise the request goes out at once.
        if (ActivityCompat
                .shouldShowRequestPermissionRationale(
                    this@BatchAddStudentsManuallyActivity,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
        ) {
            AlertDialog.Builder(this@BatchAddStudentsManuallyActivity)
                .setMessage("Please provide permission to download the file")
                .setPositiveButton("OK") { dialog, which ->
                    ActivityCompat.requestPermissions(
                        this@BatchAddStudentsManuallyActivity,
                        arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                        WRITE_PERMISSION_CODE
                    )
                }
                .setCancelable(false)
                .show()
        } else {
            ActivityCompat
                .requestPermissions(
                    this@BatchAddStudentsManuallyActivity,
                    arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                    WRITE_PERMISSION_CODE
                )
        }
    }

    /**
     * Mirrors requestWritePermission for read access, with upload wording and
     * READ_PERMISSION_CODE.
     */
    private fun requestReadPermission() {
        if (ActivityCompat
                .shouldShowRequestPermissionRationale(
                    this@BatchAddStudentsManuallyActivity,
                    Manifest.permission.READ_EXTERNAL_STORAGE
                )
        ) {
            AlertDialog.Builder(this@BatchAddStudentsManuallyActivity)
                .setMessage("Please provide permission to upload the file")
                .setPositiveButton("OK") { dialog, which ->
                    ActivityCompat.requestPermissions(
                        this@BatchAddStudentsManuallyActivity,
                        arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE),
                        READ_PERMISSION_CODE
                    )
                }
                .setCancelable(false)
                .show()
        } else {
            ActivityCompat
                .requestPermissions(
                    this@BatchAddStudentsManuallyActivity,
                    arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE),
                    READ_PERMISSION_CODE
                )

        }
    }

    /**
     * Each request asks for one permission, so only the first result is read. An empty result
     * array counts as a denial and shows the toast. Other request codes are ignored.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == WRITE_PERMISSION_CODE) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // On a grant, the action that needed the permission runs again; this time it
                // passes its check.
                downloadReferenceList()
            } else {
                Toast.makeText(
                    this@BatchAddStudentsManuallyActivity,
                    "Please provide permission to proceed",
                    Toast.LENGTH_SHORT
                ).show()
            }
        } else if (requestCode == READ_PERMISSION_CODE) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                pickupExcelFile()
            } else {
                Toast.makeText(
                    this@BatchAddStudentsManuallyActivity,
                    "Please provide permission to proceed",
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results for other request codes are ignored.
        if (requestCode == REQUEST_CODE_PICKUP_FILE) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                val selectedFileUri: Uri = data.data!!
                // The picked URI must resolve to a filesystem path through PathUtils, since the
                // upload body is built from a File; a null path shows the file error text.
                val filePath = PathUtils.getPath(this, selectedFileUri)
                if (filePath == null) {
                    findViewById<TextView>(R.id.tvErrorFile).visibility = View.VISIBLE
                    return
                }
                val myFile: File = File(filePath)
                var fileName: String? = null
                // The display name comes from the content resolver; it stays null when the query
                // returns no cursor.
                val myCursor: Cursor? = contentResolver.query(selectedFileUri, null, null, null, null)
                myCursor?.moveToFirst()
                if (myCursor != null) {
                    fileName = myCursor.getString(myCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME))
                }
                myCursor?.close()
                val path = myFile.path
                // Yields the text after the last dot of the path, e.g. "xlsx" for "/x/list.xlsx",
                // and is used only in the multipart filename.
                val mimeType = getMimeType(this, path)
                getSize(myFile.length())

                if (fileName == null) fileName = "Student List"
                val requestBody: RequestBody = RequestBody.create(MediaType.parse("*/*"), myFile)
                // The form field is named "file". The filename is the display name, followed by a
                // dot and the text after the last dot of the path unless the name already ends
                // with them. With no display name and path
                // "/x/list.xlsx", this gives "Student List.xlsx".
                val body = MultipartBody.Part.createFormData(
                    "file",
                    if (fileName.toString().endsWith(".$mimeType")) fileName.toString() else fileName.toString() + "." + mimeType,
                    requestBody
                )
                findViewById<TextView>(R.id.tvUploadedFileName).visibility = View.VISIBLE
                // Shows the display name, or the fallback, without the extension that is added for
                // the upload.
                findViewById<TextView>(R.id.tvUploadedFileName).text = fileName
                uploadFileToServer(body)
            } else {
                // no file was picked
                findViewById<TextView>(R.id.tvErrorFile).visibility = View.VISIBLE
            }
        }
    }

    private fun uploadFileToServer(body: MultipartBody.Part) {
        // The value already held is taken before the request starts. LiveData hands its current
        // value to a new observer at once, so comparing by reference tells that stale value apart
        // from the new answer.
        val previousUpload = batchViewModel.uploadedFileResponse().value
        batchViewModel.uploadFileToServer(body)
        // Removing the observers from earlier picks means each upload response starts the import
        // once, not once per earlier pick.
        batchViewModel.uploadedFileResponse().removeObservers(this)
        batchViewModel.uploadedFileResponse().observe(this, {
            // The Excel import request starts only after the plain upload reports a response, and
            // it reuses the same multipart part. The answer left from an earlier upload is skipped.
            if (it !== previousUpload) uploadExcelFile(body)
        })
    }

    private fun uploadExcelFile(body: MultipartBody.Part) {
        // The import sends the organization and batch IDs along with the same part.
        batchViewModel.uploadExcel(body, Prefs.getString("my_organization", ""), batchID)
        // Observed once, on the first import: these observers take nothing from this call.
        if (batchViewModel.excelUploadResponse().hasObservers()) return
        // Any emission counts as success; the value is not inspected before the toast and the back
        // press.
        batchViewModel.excelUploadResponse().observe(this, {
            Toast.makeText(this, "Students added successfully", Toast.LENGTH_SHORT).show()
            super.onBackPressed()
        })
        // From here on, each batchError value also shows this generic message, in addition to the
        // detailed one shown by the observer from onCreate.
        batchViewModel.batchError().observe(this, {

            utils.showError("Some error occurred")
        })
    }


    /**
     * Integer division truncates at each step, so 1023 gives "1023 bytes" and 1,572,864 gives kb
     * 1536 and mb 1, which is "1 MB". Sizes of 1024 GB or more fall to the last branch and show
     * the bare GB count with no unit.
     */
    private fun getSize(size: Long): String {
        var s = ""
        val kb: Long = size / 1024
        val mb: Long = kb / 1024
        val gb: Long = mb / 1024
        s = when {
            size < 1024 -> {
                "$size bytes"
            }
            kb < 1024 -> {
                "${kb} KB"
            }
            mb < 1024 -> {
                "${mb} MB"
            }
            gb < 1024 -> {
                "${gb} GB"
            }
            else -> {
                "${gb}"
            }
        }
        return s
    }

    // Returns the text after the last '.' of the given path.
    private fun getMimeType(context: Context, url: String): String {
        var type: String? = null
        var wholeVal = ""
        // Characters are collected from the end back to the last dot and then reversed, so
        // "list.xlsx" collects "xslx" and returns "xlsx". A path with no dot comes back whole, and
        // one ending in a dot gives an empty string.
        for (i in url.length - 1 downTo 0) {
            if (url[i] == '.')
                break
            wholeVal += url[i]
        }
        type = wholeVal.reversed()
        return type
    }



    override fun onDestroy() {
        super.onDestroy()
        // Lifecycle-bound observers are removed by LiveData itself, so only the ViewModel's own
        // disposal is added here.
        batchViewModel.disposeElements()
    }
}
