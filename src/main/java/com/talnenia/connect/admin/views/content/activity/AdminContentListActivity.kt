/*
 * Shows the files of one folder to an admin and lets the admin upload, rename, delete and download
 * them. The folder name and id come from the intent, and each onResume asks ContentViewModel for
 * the folder's content, whose LiveData fills the RecyclerView or the empty-state view. An upload
 * runs through several steps: AskTypeDialog, then an ImgEvent or FileEvent over EventBus, then a
 * permission check, a picker and onActivityResult. There the file is turned into a multipart part,
 * uploaded, stored with the returned url, and the folder is fetched again. Rename and delete
 * arrive as EventBus events, and per-file actions reach the activity through a static listener
 * that setupUI installs and onDestroy neutralises.
 */
package com.talnenia.connect.admin.views.content.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.provider.MediaStore
import android.provider.OpenableColumns
import android.view.View
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager

import com.connect.talnenia.R
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.admin.model.content.ReqContentFileDelete
import com.talnenia.connect.admin.model.content.ReqEditFileName
import com.talnenia.connect.admin.model.content.ReqStoreFile
import com.talnenia.connect.admin.model.content.StoreFileItem
import com.talnenia.connect.admin.views.assignment.fragment.AskTypeDialog
import com.talnenia.connect.admin.views.content.ActionType
import com.talnenia.connect.admin.views.content.adapter.ContentUploadedAdapter
import com.talnenia.connect.admin.views.content.fragment.ContentDeleteConfirmationFragment
import com.talnenia.connect.admin.views.content.fragment.ContentEditFragment
import com.talnenia.connect.admin.views.content.fragment.VideoActionFragment
import com.talnenia.connect.admin.views.content.viewmodel.ContentViewModel
import com.talnenia.connect.model.content.FilesItem
import com.talnenia.connect.model.content.ReqFolderWiseContent
import com.talnenia.connect.utils.Constants
import com.talnenia.connect.utils.FileDownloader
import com.talnenia.connect.utils.PathUtils
import com.talnenia.connect.utils.PermissionUtils
import com.talnenia.connect.utils.Utils
import com.talnenia.connect.utils.events.FileEvent
import com.talnenia.connect.utils.events.FolderDeleteEvent
import com.talnenia.connect.utils.events.ImgEvent
import com.talnenia.connect.utils.events.LectureEditEvent

import java.io.File

import kotlinx.android.synthetic.main.activity_admin_content_list.*

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.koin.android.ext.android.inject

class AdminContentListActivity : AppCompatActivity() {
    /**
     * Holds the listener this instance installed, so onDestroy can tell whether the static
     * listener still belongs to this activity.
     */
    private var ownAdminContentListInterface: AdminContentListInterface? = null

    /**
     * Per-file actions. setupUI implements each one by opening a dialog fragment, except download,
     * which calls downloadFile directly.
     */
    interface AdminContentListInterface {
        fun onOptions(fileID: String, fileLink: String)
        fun onEdit(fileID: String)
        fun onDownload(fileLink: String)
        fun onDelete(fileID: String)
    }

    companion object {
        /**
         * Static and lateinit, so it is only usable after some instance has run setupUI; reading
         * it earlier throws UninitializedPropertyAccessException. Because it outlives the
         * activity, onDestroy swaps in a no-op.
         */
        lateinit var adminContentListInterface: AdminContentListInterface
    }

    private val contentViewModel: ContentViewModel by inject()
    private val utils: Utils by inject()
    /**
     * Both stay empty when the intent lacks the extra. folderID is sent in every fetch and store
     * request.
     */
    private var folderName = ""
    private var folderID = ""
    private var hasReadWritePermission: Boolean = false
    private val WRITE_PERMISSION_CODE: Int = 1001
    /**
     * Remembers which picker was asked for (1 image, 2 file) across a permission request, so
     * onRequestPermissionsResult can open it after a grant. 0 opens nothing.
     */
    private var ACTION_CODE: Int = 0
    /**
     * type, size and name are set in onActivityResult and read later by callStoreFileAPI when the
     * upload response arrives, so they always describe the most recently picked file.
     */
    private var type = ""
    private var size = ""
    private var name = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_admin_content_list)

        if (intent.getStringExtra("folder_name") != null) {
            folderName = intent.getStringExtra("folder_name").toString()
        }

        if (intent.getStringExtra("folder_id") != null) {
            folderID = intent.getStringExtra("folder_id").toString()
        }

        setupUI()
        // The error observers are registered once here, not on each request, where an old error
        // would be shown again.
        contentViewModel.contentError().observe(this, Observer {
            // This observer only switches to the empty-state view; the second observer on the same
            // LiveData shows the error message.
            llNoItemError.visibility = View.VISIBLE
            rvContentList.visibility = View.GONE
        })
        contentViewModel.contentError().observe(this, Observer {
            utils.showError(it)
        })
    }

    private fun setupUI() {
        admin_toolbar.findViewById<TextView>(R.id.tvAdminToolbarHeading).text = folderName
        admin_toolbar.setOnClickListener {
            super.onBackPressed()
        }

        btnUploadFiles.setOnClickListener {
            AskTypeDialog().showDialog(this)
        }

        // Every onCreate replaces the static listener with one bound to this activity. The copy
        // kept in ownAdminContentListInterface lets onDestroy reset it only while no newer
        // instance has replaced it.
        adminContentListInterface = object : AdminContentListInterface {
            override fun onOptions(fileID: String, fileLink: String) {
                VideoActionFragment(ActionType.CONTENT, fileID, fileLink).show(
                    supportFragmentManager,
                    "Action Content"
                )
            }

            override fun onEdit(fileID: String) {
                ContentEditFragment(fileID).show(supportFragmentManager, "Action Content")
            }

            override fun onDownload(fileLink: String) {
                downloadFile(fileLink)
            }

            override fun onDelete(fileID: String) {
                ContentDeleteConfirmationFragment(fileID).show(
                    supportFragmentManager,
                    "Content Delete"
                )
            }
        }
        ownAdminContentListInterface = adminContentListInterface
    }

    /**
     * Delivered on the main thread while the activity is between onStart and onStop. When
     * checkAndRequestPermission returns false, the picker waits for onRequestPermissionsResult,
     * which reads ACTION_CODE.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: ImgEvent) {
        ACTION_CODE = 1
        if (PermissionUtils.checkAndRequestPermission(this)) {
            pickImage()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: FileEvent) {
        ACTION_CODE = 2
        if (PermissionUtils.checkAndRequestPermission(this)) {
            pickFile()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: LectureEditEvent) {
        // The list is refreshed only after the rename response arrives, through the observer in
        // callEditFilenameAPI.
        callEditFilenameAPI(event.lectureId, event.newName)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessage(event: FolderDeleteEvent) {
        // The event's folderID value is passed on as the id of the file to delete.
        callDeleteFileAPI(event.folderID)
    }

    private fun callFetchFolderDetailsAPI() {
        // The list is hidden before the request; after that, pbContentLoader follows the
        // contentLoader LiveData.
        pbContentLoader.visibility = View.VISIBLE
        rvContentList.visibility = View.GONE
        val req = ReqFolderWiseContent(folderID)
        contentViewModel.fetchFolderWiseContent(req)
        // Each response observer is registered once: a new one would replay the last response.
        if (!contentViewModel.folderWiseContentResponse().hasObservers()) contentViewModel.folderWiseContentResponse().observe(this, Observer {
            if (it != null) {
                // Only the first element's files are shown. A null or empty files list shows the
                // empty-state view.
                setupRecyclerView(it.firstOrNull()?.files ?: emptyList())
            }
        })

        if (!contentViewModel.contentLoader().hasObservers()) contentViewModel.contentLoader().observe(this, Observer {
            pbContentLoader.visibility = if (it) {
                View.VISIBLE
            } else {
                View.GONE

            }
        })

    }

    /**
     * Each call builds a fresh layout manager and adapter instead of updating the old one, so a
     * refetch redraws the whole list.
     */
    private fun setupRecyclerView(fileList : List<FilesItem>) {
        if (fileList.isEmpty()) {
            llNoItemError.visibility = View.VISIBLE
            rvContentList.visibility = View.GONE
        } else {
            rvContentList.visibility = View.VISIBLE
            rvContentList.layoutManager = LinearLayoutManager(this)
            rvContentList.adapter = ContentUploadedAdapter(fileList, this)
            llNoItemError.visibility = View.GONE
        }
    }

    private fun pickImage() {
        val intent =
            Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        intent.type = "image/*"
        // Request code 256 selects the image branch in onActivityResult.
        startActivityForResult(intent, 256)
    }

    private fun pickFile() {
        val intent = Intent(Intent.ACTION_GET_CONTENT)
        intent.type = "*/*"
        // Request code 1024 selects the generic file branch in onActivityResult.
        startActivityForResult(Intent.createChooser(intent, "Choose a File"), 1024)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // Only results for Constants.PERMISSIONS_CODE resume the pending pick. Requests made with
        // WRITE_PERMISSION_CODE, for downloads, do not enter this branch.
        if (requestCode == Constants.PERMISSIONS_CODE) {
            // Only the first result is checked, because each request made here asks for a single
            // permission.
            hasReadWritePermission = grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED
            if (hasReadWritePermission) {
                when (ACTION_CODE) {
                    1 -> pickImage()
                    2 -> pickFile()
                }
            } else {
                // A non-cancelable dialog makes the user acknowledge the denial, then asks for
                // write permission again under the same request code, or is cancelled.
                val builder: AlertDialog.Builder = AlertDialog.Builder(this)
                with(builder)
                {
                    setMessage("Storage permission is needed to access files.")
                    setPositiveButton("Ok") { dialog, which ->
                        ActivityCompat.requestPermissions(this@AdminContentListActivity, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), Constants.PERMISSIONS_CODE)
                    }
                    setNegativeButton("Cancel", null)
                    setCancelable(false)
                    show()
                }
            }

        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled pick and a result without data both end here with a toast, and nothing is
        // uploaded.
        if (data == null || resultCode != Activity.RESULT_OK) {
            Toast.makeText(
                this,
                "No file selected",
                Toast.LENGTH_SHORT
            ).show()
        } else
            when (requestCode) {

                // 256 is the image picker. The MediaStore DATA column gives a filesystem path that
                // File can read; a provider without one gets its path from PathUtils.
                256 -> {
                    val selectedImage = data.data
                    val filePathColumn =
                        arrayOf(MediaStore.Images.Media.DATA)
                    val cursor =
                        contentResolver.query(selectedImage!!, filePathColumn, null, null, null)
                    cursor?.moveToFirst()
                    val columnIndex = cursor?.getColumnIndex(filePathColumn[0])
                    val picturePath = columnIndex?.takeIf { it >= 0 }?.let { cursor?.getString(it) }
                    cursor?.close()
                    // If the DATA column is missing or null, PathUtils resolves the path from the
                    // content uri instead.
                    val file = File(picturePath ?: PathUtils.getPath(this, selectedImage))
                    type = getMimeType(file.toString())
                    // File.length() gives 0 for a path that cannot be read, so such a file is
                    // reported as "0 bytes".
                    size = getSize(file.length())
                    name = file.name
                    val requestFile = RequestBody.create(MediaType.parse("*/*"), file)

                    val body = MultipartBody.Part.createFormData(
                        "file",
                        "$name.${getMimeType(file.toString())}",
                        requestFile
                    )
                    uploadFileToServer(body)
                }
                1024 -> {
                    val fileUri = data.data
                    // Bytes are read through the path from PathUtils, while the name comes from
                    // the provider's DISPLAY_NAME. "ChosenFile" is used when the query returns no
                    // cursor.
                    val filePath = PathUtils.getPath(this, fileUri!!)
                    val cursor = contentResolver.query(fileUri, null, null, null, null)
                    cursor?.moveToFirst()
                    val displayName = cursor?.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME))
                    cursor?.close()
                    val file = File(filePath)
                    type = getMimeType(file.toString())
                    size = getSize(file.length())
                    name = displayName ?: "ChosenFile"
                    val requestFile = RequestBody.create(MediaType.parse("*/*"), file)

                    val body = MultipartBody.Part.createFormData(
                        "file",
                        "$name.${getMimeType(file.toString())}",
                        requestFile
                    )

                    uploadFileToServer(body)
                }

            }
    }

    /**
     * The upload's result arrives via uploadedFileResponse, and its url is passed to
     * callStoreFileAPI, which records the file in the folder.
     */
    private fun uploadFileToServer(file: MultipartBody.Part) {
        contentViewModel.uploadFileToServer(file)
        // Observed once: a new observer would get the last upload's url replayed and store it again.
        if (!contentViewModel.uploadedFileResponse().hasObservers()) contentViewModel.uploadedFileResponse().observe(this, Observer {

            callStoreFileAPI(it.url)

        })
    }

    private fun callStoreFileAPI(url: String) {
        // The organization read from Prefs is put both in the item and in the request. The item is
        // sent as a one-element list.
        val fileItem = StoreFileItem(size, name, type, Prefs.getString("my_organization", ""), url)

        val ob = ReqStoreFile(
            listOf(fileItem),
            Prefs.getString("my_organization", ""),
            folderID
        )

        contentViewModel.addFile(ob)
        // Once the file is stored, the server message is shown and the folder is fetched again so
        // the new file appears.
        if (!contentViewModel.storeFileResponse().hasObservers()) contentViewModel.storeFileResponse().observe(this, Observer {
            Toast.makeText(
                this,
                it.message,
                Toast.LENGTH_SHORT
            ).show()
            callFetchFolderDetailsAPI()
        })
    }

    private fun downloadFile(link: String) {
        // Asks for permission when write is denied; otherwise the download starts.
        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            requestWritePermission()
        } else {
            FileDownloader.downloadAll(listOf(link), this)
            Toast.makeText(this, "Downloading", Toast.LENGTH_SHORT).show()
        }
    }

    private fun callEditFilenameAPI(fileID: String, newName: String) {
        val ob =
            ReqEditFileName(newName, Prefs.getString("my_organization", ""), fileID)
        contentViewModel.editContentFileName(ob)
        if (!contentViewModel.editFileNameResponse().hasObservers()) contentViewModel.editFileNameResponse().observe(this, Observer {
            if (it != null) {
                Toast.makeText(
                    this,
                    it.message,
                    Toast.LENGTH_SHORT
                ).show()
                callFetchFolderDetailsAPI()

            }
        })
    }

    private fun callDeleteFileAPI(fileID: String) {
        val ob = ReqContentFileDelete(fileID, Prefs.getString("my_organization", ""))
        contentViewModel.deleteContentFile(ob)
        // The toast text is fixed; the response content is not read.
        if (!contentViewModel.contentFileDeleteResponse().hasObservers()) contentViewModel.contentFileDeleteResponse().observe(this, Observer {
            Toast.makeText(
                this,
                "File deleted successfully",
                Toast.LENGTH_SHORT
            ).show()
            callFetchFolderDetailsAPI()
        })
    }

    // Returns the part of the path after its last '.'
    private fun getMimeType(url: String): String {
        // Walks backwards from the end, collecting characters until the first '.', then reverses
        // them. For example, "/x/a.b/photo.jpg" gives "jpg". A string with no '.' comes back
        // whole.
        var result = ""
        for (i in url.length - 1 downTo 0) {
            if (url[i] != '.') {
                result += url[i]
            } else break
        }

        return result.reversed()
    }

    private fun getSize(file: Long): String {
        // Each branch uses integer division, so values are truncated. For example, 1536 gives "1
        // KB", and 5,000,000 gives 4882 KB, which is "4 MB".
        return when {
            file < 1024 -> {
                file.toString() + " bytes"
            }
            file / 1024 < 1024 -> {
                "${file / 1024} KB"
            }
            file / 1024 / 1024 < 1024 -> {
                "${file / 1024 / 1024} MB"
            }
            file / 1024 / 1024 / 1024 < 1024 -> {
                "${file / 1024 / 1024 / 1024} GB"
            }
            else -> {
                "${file / 1024 / 1024 / 1024}"
            }
        }
    }

    private fun requestWritePermission() {
        // Returns true when the user has denied the permission before without choosing not to be
        // asked again. In that case a non-cancelable dialog explains the need before the request;
        // otherwise the system prompt appears at once.
        val showRationale = ActivityCompat.shouldShowRequestPermissionRationale(
            this,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
        if (showRationale) {
            val builder: AlertDialog.Builder = AlertDialog.Builder(this)
            with(builder)
            {
                setMessage("Please provide permission to download the file")
                setPositiveButton("OK") { dialog, which ->
                    ActivityCompat.requestPermissions(
                        this@AdminContentListActivity,
                        arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                        WRITE_PERMISSION_CODE
                    )                }
                setCancelable(false)
                show()
            }
        }else {
            ActivityCompat.requestPermissions(
                this,
                arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                WRITE_PERMISSION_CODE
            )
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on the first start and after every return to the activity, so changes made while it
        // was in the background show up.
        callFetchFolderDetailsAPI()
    }

    override fun onStart() {
        super.onStart()
        // Registration is limited to the started state, so events posted while the activity is
        // stopped are not delivered to it.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The identity check keeps a newer instance's listener from being overwritten when an
        // older activity is destroyed afterwards.
        if (ownAdminContentListInterface != null && adminContentListInterface === ownAdminContentListInterface) {
            adminContentListInterface = object : AdminContentListInterface {
                override fun onOptions(fileID: String, fileLink: String) {}
                override fun onEdit(fileID: String) {}
                override fun onDownload(fileLink: String) {}
                override fun onDelete(fileID: String) {}
            }
        }
        ownAdminContentListInterface = null
        contentViewModel.disposeElements()
    }
}
