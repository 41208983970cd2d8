/*
 * Lets an admin add students to a batch in three ways: opening a manual-entry screen, picking
 * several phone contacts, or sharing an invitation text through a messaging app. onCreate reads
 * the batch ID and name from intent extras and builds the Retrofit client that registration calls
 * use later. Picking contacts first checks the contacts permission, asks for it when it is
 * missing, and reopens the picker once it is granted. The picked contacts become a number-to-name
 * map, and bulkAddStudents sends one registration request per entry and combines them with zip.
 * The resulting subscription lives in a CompositeDisposable that onDestroy clears along with the
 * view model's own cleanup.
 */
package com.talnenia.connect.admin.views.batch.activity

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.google.android.material.card.MaterialCardView
import com.pixplicity.easyprefs.library.Prefs
import com.wafflecopter.multicontactpicker.ContactResult
import com.wafflecopter.multicontactpicker.LimitColumn
import com.wafflecopter.multicontactpicker.MultiContactPicker
import com.talnenia.connect.admin.model.batch.ReqAddStudent
import com.talnenia.connect.admin.model.batch.RespAddStudent
import com.talnenia.connect.admin.views.batch.viewmodel.BatchViewModel
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.utils.Utils
import com.connect.talnenia.R

import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.HashMap

import org.koin.android.ext.android.inject

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST

class BatchAddStudentsActivity : AppCompatActivity() {

    /**
     * Injected through Koin and used here only in onDestroy.
     */
    private val batchViewModel: BatchViewModel by inject()
    private val utils: Utils by inject()
    /**
     * These request codes tell the picker result in onActivityResult apart from the permission
     * callback in onRequestPermissionsResult.
     */
    private val CONTACT_PICK_CODE = 1001
    private val REQUEST_CONTACT_PERMISSION = 1002
    private val TAG = "BatchAddStudentsActivityTAG"
    /**
     * Assigned in onCreate, so bulkAddStudents must not run before onCreate has finished.
     */
    private lateinit var retrofit: Retrofit
    /**
     * Holds the zip subscription so that onDestroy can dispose it, which stops callbacks from
     * showing toasts for a destroyed activity.
     */
    private val disposables = CompositeDisposable()

    /**
     * Each addUser call posts one ReqAddStudent with the token in the Authorization header and
     * emits the parsed RespAddStudent; no request is sent until something subscribes.
     */
    interface ContactAddApiService {
        @POST("auth/register")
        fun addUser(@Header("Authorization") token: String, @Body requestBody: ReqAddStudent): Observable<RespAddStudent>
    }

    /**
     * Both fields keep their empty defaults when the matching intent extra is absent, because the
     * ?.let calls below only assign non-null values.
     */
    private var batchID: String = ""
    private var batchName: String = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_batch_add_students)
        intent.getStringExtra("batchID")?.let { batchID = it }
        intent.getStringExtra("course_batch_name")?.let{batchName = it}
        setupUI()
        // Built after setupUI, which is fine because the click listeners can only fire after
        // onCreate returns, so retrofit is set before any request.
        retrofit = Retrofit.Builder()
            .baseUrl(ApiUtils.BASE_URL)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
    }

    private fun setupUI() {
        val adminToolbar: View = findViewById(R.id.admin_toolbar)
        adminToolbar.findViewById<TextView>(R.id.tvAdminToolbarHeading).text = getString(R.string.add_students)

        // The whole toolbar view acts as a back button, not only the heading.
        findViewById<View>(R.id.admin_toolbar).setOnClickListener {
            onBackPressed()
        }

        findViewById<MaterialCardView>(R.id.mcvAddManually).setOnClickListener {
            val intent = Intent(this, BatchAddStudentsManuallyActivity::class.java)
            intent.putExtra("batchID", batchID)
            startActivity(intent)
        }

        findViewById<MaterialCardView>(R.id.mcvAddFromContacts).setOnClickListener {
            pickContact()
        }

        // The share card is hidden when the package is missing, because the intent in
        // shareWithWhatsApp targets that package explicitly and startActivity would find no
        // activity to handle it.
        if (checkWhatsAppInstalled()) {
            findViewById<MaterialCardView>(R.id.mcvShareWhatsapp).setOnClickListener {
                shareWithWhatsApp()
            }
        } else findViewById<MaterialCardView>(R.id.mcvShareWhatsapp).visibility = View.GONE
    }

    private fun pickContact() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
            // Multiple selection is allowed, and the chosen contacts come back through
            // onActivityResult under CONTACT_PICK_CODE.
            MultiContactPicker.Builder(this)
                .theme(R.style.MyMultiContactPickerTheme)
                .showTrack(true)
                .searchIconColor(resources.getColor(R.color.mainblue))
                .setChoiceMode(MultiContactPicker.CHOICE_MODE_MULTIPLE)
                .bubbleColor(resources.getColor(R.color.white))
                .bubbleTextColor(resources.getColor(R.color.mainblue))
                .setLoadingType(MultiContactPicker.LOAD_ASYNC)
                .limitToColumn(LimitColumn.PHONE)
                .showPickerForResult(CONTACT_PICK_CODE)
        } else {
            requestContactPermission()
        }
    }

    private fun requestContactPermission() {
        // The rationale dialog is shown when the system says an explanation is due; because it
        // cannot be cancelled, the user must press OK, which then sends the same permission
        // request as the else branch.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_CONTACTS)) {
            AlertDialog.Builder(this)
                .setMessage("Please provide permission to read contacts")
                .setPositiveButton("OK") { _, _ ->
                    ActivityCompat.requestPermissions(
                        this,
                        arrayOf(Manifest.permission.READ_CONTACTS),
                        REQUEST_CONTACT_PERMISSION
                    )
                }
                .setCancelable(false)
                .show()
        } else {
            ActivityCompat.requestPermissions(
                this,
                arrayOf(Manifest.permission.READ_CONTACTS),
                REQUEST_CONTACT_PERMISSION
            )
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == REQUEST_CONTACT_PERMISSION) {
            // An empty grantResults array, which the system delivers when the request is
            // interrupted, is treated the same as a denial.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                pickContact()
            } else {
                Toast.makeText(this, "Please provide permission to proceed", Toast.LENGTH_SHORT).show()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled picker returns a result code other than RESULT_OK, so nothing is sent.
        if (requestCode == CONTACT_PICK_CODE && resultCode == Activity.RESULT_OK) {
            val results: List<ContactResult> = MultiContactPicker.obtainResult(data)
            Toast.makeText(
                this,
                "Picked ${results.size} contacts",
                Toast.LENGTH_SHORT
            ).show()

            // The map is keyed by phone number, so contacts that share a number collapse into one
            // entry and the later name wins; for example, three picked contacts, two of them with
            // the same number, produce two requests.
            val contactHashMap: HashMap<String, String> = HashMap()
            for (contactResult in results) {
                val name = contactResult.displayName
                val number =
                    contactResult.phoneNumbers[0].number // TODO : More than one phone number
                contactHashMap[number] = name
            }
            bulkAddStudents(contactHashMap)
        }
    }

    /**
     * The only signal used is whether getPackageInfo throws NameNotFoundException for that package
     * name.
     */
    private fun checkWhatsAppInstalled(): Boolean {
        return try {
            packageManager.getPackageInfo("com.whatsapp", PackageManager.GET_ACTIVITIES)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    private fun shareWithWhatsApp() {
        // A plain-text send limited to one package; the message builds a store link from this
        // app's own package name and appends the batch name.
        val sendIntent = Intent().apply {
            action = Intent.ACTION_SEND
            putExtra(
                Intent.EXTRA_TEXT,
                "I am inviting you to download my app from " +
                        "https://play.google.com/store/apps/details?id=" +
                        packageName + " and join the batch: " + batchName
            )
            type = "text/plain"
            setPackage("com.whatsapp")
        }
        startActivity(sendIntent)
    }

    @SuppressLint("CheckResult")
    private fun bulkAddStudents(contactsMap: HashMap<String, String>) {
        // Besides skipping needless work, this guard matters because zip over an empty list
        // completes without emitting, so neither toast would appear.
        if (contactsMap.isNotEmpty()) {
            val observables: MutableList<Observable<RespAddStudent>> = mutableListOf()
            for ((studNum, studName) in contactsMap) {
                val requestBody = getAddStudentRequestBody(studName, studNum)
                val api = retrofit.create(ContactAddApiService::class.java)
                // The request stays cold until the zip below subscribes to it.
                val observable = api.addUser(
                    utils.getToken(),
                    requestBody
                )
                observables.add(observable)
            }
            // Emits once every request has completed
            disposables.add(Observable
                .zip(
                    observables
                ) {
                    Log.i(TAG, "success")
                    // The responses are discarded, so the contents of each RespAddStudent are
                    // never checked; reaching this line only means every call emitted.
                    Unit
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    Log.i(TAG, "subscribe success")
                    Toast.makeText(
                        this@BatchAddStudentsActivity,
                        "Contacts added successfully",
                        Toast.LENGTH_SHORT
                    ).show()
                }, { e ->
                    Log.i(TAG, "Failure: " + e.message)
                    Toast.makeText(
                        this@BatchAddStudentsActivity,
                        "Some contacts could not be added",
                        Toast.LENGTH_SHORT
                    ).show()
                }))
        }
    }

    /**
     * Builds one registration body. The phone number fills the phone, rollNumber and password
     * fields, the organisation ID comes from Prefs (an empty string if it is unset), params is
     * fixed to "Student", and all eight Extras values are null.
     */
    private fun getAddStudentRequestBody(studName: String?, studNum: String?): ReqAddStudent {
        val studentRequestBody = ReqAddStudent()
        studentRequestBody.orgId = Prefs.getString("my_organization", "")
        studentRequestBody.batchId = batchID
        studentRequestBody.name = studName
        studentRequestBody.phone = studNum
        studentRequestBody.rollNumber = studNum
        studentRequestBody.password = studNum
        studentRequestBody.params = "Student"
        studentRequestBody.extras =
            ReqAddStudent.Extras(
                null, null, null, null,
                null, null, null, null
            )
        return studentRequestBody
    }

    override fun onDestroy() {
        super.onDestroy()
        // clear() disposes the pending zip subscription but leaves the container usable, unlike
        // dispose().
        batchViewModel.disposeElements()
        disposables.clear()
    }
}
