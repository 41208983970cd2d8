/*
 * Lets an admin edit a student's profile. The student record arrives as a parcelable intent extra
 * and its values fill the form. Tapping the update button reads the fields back into a request for
 * the view model. Errors from the view model's live data are shown through the utilities, and a
 * non-null success shows a message and closes the screen. The roll number field is not filled from
 * the record here, so it has to be typed before each save.
 */
package com.talnenia.connect.admin.views.batch.activity

import android.os.Bundle
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import com.connect.talnenia.R
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.admin.model.batch.Extras
import com.talnenia.connect.admin.model.batch.ReqUpdateProfile
import com.talnenia.connect.admin.model.batch.RespUserProfileDetail
import com.talnenia.connect.admin.views.batch.viewmodel.BatchViewModel
import com.talnenia.connect.utils.Utils
import org.koin.android.ext.android.inject

class EditStudentProfileActivity : AppCompatActivity() {


    private val batchViewModel by inject<BatchViewModel>()
    private val utils by inject<Utils>()
    /**
     * Null when the intent carries no "STUDENT" extra. In that case the form starts empty and the
     * request is sent with a null target user id.
     */
    private var studentObj:RespUserProfileDetail?=null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_student_profile)
        findViewById<TextView>(R.id.tvAdminToolbarHeading).text=getString(R.string.edit_profile)
        findViewById<LinearLayout>(R.id.btAdminToolbarBack).setOnClickListener { onBackPressed() }
        // Must be read before setupUI runs, because setupUI fills the form from this object.
        this.studentObj=intent.getParcelableExtra<RespUserProfileDetail>("STUDENT")
        setupUI()

        // Both observers use this activity as the lifecycle owner, so they stop receiving updates
        // when it is destroyed.
        batchViewModel.batchError().observe(this, Observer {
            utils.showError(it)
        })
        batchViewModel.updateStudentProfileSuccess().observe(this, Observer {
            // A null value is ignored, so the screen closes only after an update has actually
            // succeeded.
            if(it!=null){
                utils.showMessage(it.message?:"Profile Updated Successfully")
                onBackPressed()
            }
        })

    }
    private fun setupUI(){
        // The apply block is skipped when studentObj is null, but the update click listener below
        // is still attached.
        studentObj?.apply {
        findViewById<EditText>(R.id.etStudentName).setText(name)
        findViewById<EditText>(R.id.etStudMno).setText(phone)
         findViewById<EditText>(R.id.etStudEmail).setText(extras?.email)
        findViewById<EditText>(R.id.etStudCity).setText(extras?.city)
        findViewById<EditText>(R.id.etStudState).setText(extras?.state)
        findViewById<EditText>(R.id.etStudAddress).setText(extras?.address)
        findViewById<EditText>(R.id.etParentName).setText(extras?.fathersName)
        findViewById<EditText>(R.id.etParentPhone).setText(extras?.parentPhone)
        findViewById<EditText>(R.id.etIntituteName).setText(extras?.instituteName)
        findViewById<EditText>(R.id.etStudSchool).setText(extras?.school?:null)
        }
        findViewById<TextView>(R.id.tvUpdateDetail).setOnClickListener {
            callUpdateDetailsAPI()
        }
    }
    /**
     * Sends a request only when name, mobile number and roll number are all non-blank;
     * whitespace-only text counts as blank.
     */
    private fun callUpdateDetailsAPI(){
        val name = findViewById<EditText>(R.id.etStudentName).text.toString()
        val mobileNumber = findViewById<EditText>(R.id.etStudMno).text.toString()
        val rollNum = findViewById<EditText>(R.id.etStudRollNum).text.toString()
        val emailId = findViewById<EditText>(R.id.etStudEmail).text.toString()
        val city = findViewById<EditText>(R.id.etStudCity).text.toString()
        val state = findViewById<EditText>(R.id.etStudState).text.toString()
        val address = findViewById<EditText>(R.id.etStudAddress).text.toString()
        val parentName = findViewById<EditText>(R.id.etParentName).text.toString()
        val parentNumber = findViewById<EditText>(R.id.etParentPhone).text.toString()
        val instituteName = findViewById<EditText>(R.id.etIntituteName).text.toString()
        val school = findViewById<EditText>(R.id.etStudSchool).text.toString()

        if (name.isNotBlank()&& mobileNumber.isNotBlank()&& rollNum.isNotBlank()) {
            // The form has no fields for preparingFor and avatar, so they are carried over from
            // the passed record; everything else takes the edited text, even when that text is
            // empty.
            val extras = Extras(
                address = address,
                fathersName = parentName,
                city = city,
                school = school,
                preparingFor = studentObj?.extras?.preparingFor,
                state = state,
                avatar = studentObj?.extras?.avatar,
                email = emailId,
                parentPhone = parentNumber,
                instituteName = instituteName
            )
            val requ = ReqUpdateProfile(
                phone = mobileNumber,
                name = name,
                rollNumber = rollNum,
                extras = extras,
                targetUserId = studentObj?.id,
                orgId = Prefs.getString("my_organization", "")
            )
            batchViewModel.updateStudentProfile(requ)
        } else {
            // Each check is separate, so every missing field is marked at once. For example, a
            // blank name and a blank roll number get two errors and no request is sent.
            if (name.isBlank()) {
                findViewById<EditText>(R.id.etStudentName).error = "Enter Student's Name"
            }
            if (mobileNumber.isBlank()) {
                findViewById<EditText>(R.id.etStudMno).error = "Enter Student's Mobile Number"
            }
            if (rollNum.isBlank()) {
                findViewById<EditText>(R.id.etStudRollNum).error = "Enter Student's Roll Number"
            }
        }
    }

}
