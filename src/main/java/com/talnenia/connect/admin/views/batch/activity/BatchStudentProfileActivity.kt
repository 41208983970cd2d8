/*
 * Shows one student's profile and offers actions on that student, with every server call going
 * through BatchViewModel. onCreate reads the batchID and student_id extras, wires the buttons in
 * setupUI, then observes the view model's responses. onResume fetches the profile each time, and
 * the profile observer fills the views and caches the phone numbers and email that the call,
 * message and email buttons use. The companion's studentProfileInterface forwards message,
 * password, delete and notify callbacks to the view model with the organization id from Prefs.
 * onDestroy swaps that shared callback for a no-op only if it still belongs to this instance.
 */
package com.talnenia.connect.admin.views.batch.activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout

import com.connect.talnenia.R
import com.google.android.material.button.MaterialButton
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.admin.model.batch.ReqChangeStudentPassword
import com.talnenia.connect.admin.model.batch.ReqNotifyStudent
import com.talnenia.connect.admin.model.batch.ReqSendMessage
import com.talnenia.connect.admin.model.batch.ReqUserDelete
import com.talnenia.connect.admin.model.batch.ReqUserProfileDetail
import com.talnenia.connect.admin.model.batch.RespUserProfileDetail
import com.talnenia.connect.admin.views.batch.fragment.ChangeBatchFragment
import com.talnenia.connect.admin.views.batch.fragment.ChangePaswordBottomFragment
import com.talnenia.connect.admin.views.batch.fragment.SendMessageBottomFragment
import com.talnenia.connect.admin.views.batch.viewmodel.BatchViewModel
import com.talnenia.connect.admin.views.fees.activity.InstallmentActivity
import com.talnenia.connect.admin.views.main.fragment.DeleteConfirmationFragment
import com.talnenia.connect.utils.TextUtils
import com.talnenia.connect.utils.Utils

import org.koin.android.ext.android.inject

class BatchStudentProfileActivity : AppCompatActivity() {
    /**
     * The callback object this instance put into the shared companion field, kept so onDestroy can
     * tell whether a newer instance has replaced it.
     */
    private var ownStudentProfileInterface: StudentProfileInterface? = null

    private val utils by inject<Utils>()
    private val batchViewModel: BatchViewModel by inject()
    /**
     * These stay empty strings until the extras or the first profile response fill them, so
     * buttons pressed earlier act on "".
     */
    private var studentID = ""
    private var studentName = ""
    private var studentNum = ""
    private var studentEmail = ""
    private var parentsNum = ""
    private var studentObject: RespUserProfileDetail? = null
    private var batchID = ""

    companion object {
        /**
         * Shared by every instance and set by whichever instance ran setupUI last; reading it
         * before any setupUI has run throws UninitializedPropertyAccessException.
         */
        lateinit var studentProfileInterface: StudentProfileInterface
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_batch_student_profile)

        // A missing extra leaves the empty default, and that empty id is then sent in every
        // request built from it.
        intent.getStringExtra("batchID")?.let {
            batchID = it
        }

        intent.getStringExtra("student_id")?.let {
            studentID = it
        }

        // Runs before the observers are attached, so the callbacks exist as soon as the screen is
        // created.
        setupUI()

        // Every error gets the same generic message, whichever request failed.
        batchViewModel.batchError().observe(this,
            {
                utils.showError("Some error occurred")
            })

        batchViewModel.sendMessageResponse().observe(this,
            {
                Toast.makeText(this, it.message, Toast.LENGTH_SHORT).show()
            })

        batchViewModel.changeStudentPasswordResponse().observe(this, {
            Toast.makeText(this, it.message, Toast.LENGTH_SHORT).show()
        })

        batchViewModel.userProfileDetailResponse().observe(this, {
            // Null responses are skipped, leaving the views and cached fields as they were.
            it?.let { resp ->
                findViewById<TextView>(R.id.tvStudentName).text = resp.name
                studentName = resp.name ?: ""
                findViewById<TextView>(R.id.tvStudentInitials).text = TextUtils.getInitials(resp.name ?: "")
                findViewById<TextView>(R.id.tvStudentMobile).text = resp.phone
                // A null phone in the response throws here and stops the rest of the update.
                studentNum = resp.phone!!
                // A blank email hides its row and clears studentEmail.
                if (resp.extras?.email.isNullOrBlank()) {
                    findViewById<ConstraintLayout>(R.id.clEmail).visibility = View.GONE
                    studentEmail = ""
                } else {
                    findViewById<ConstraintLayout>(R.id.clEmail).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tvStudentEmail).text = resp.extras?.email
                    studentEmail = resp.extras?.email ?: ""
                }
                findViewById<TextView>(R.id.tvParentsName).text = resp.extras?.fathersName
                // The parent phone row is shown only for a non-blank number; otherwise parentsNum
                // is cleared, so Message Parent and Call Parent get an empty number.
                if (!resp.extras?.parentPhone.isNullOrBlank()) {
                    findViewById<ConstraintLayout>(R.id.clParentsPhone).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tvParentPhone).text = resp.extras?.parentPhone
                    parentsNum = resp.extras?.parentPhone!!
                } else{
                    findViewById<ConstraintLayout>(R.id.clParentsPhone).visibility = View.GONE
                    parentsNum = ""
                }
                // Stored last, after the views are filled; the edit button passes null if no
                // response has arrived yet.
                studentObject = resp
            }
        })

        batchViewModel.userDeleteResponse().observe(this, {
            // On a delete response the screen closes straight away.
            utils.showError("User deleted successfully")
            super.onBackPressed()
        })

        batchViewModel.notifyStudentResponse().observe(this, {
            utils.showMessage("Notification sent successfully")
        })
    }

    private fun setupUI(){
        findViewById<View>(R.id.admin_toolbar).findViewById<TextView>(R.id.tvAdminToolbarHeading).text =
            getString(R.string.student_profile)

        findViewById<LinearLayout>(R.id.llBack).setOnClickListener {
            super.onBackPressed()
        }
        findViewById<ImageView>(R.id.imgDelete).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.imgEdit).visibility = View.VISIBLE



        findViewById<ImageView>(R.id.imgDelete).setOnClickListener {
            DeleteConfirmationFragment(3).show(supportFragmentManager, "Delete Confirmation")
        }
        findViewById<ImageView>(R.id.imgEdit).setOnClickListener {
            startActivity(Intent(this, EditStudentProfileActivity::class.java).apply {
                // Hands the last loaded profile to the edit screen, which is null before the first
                // response.
                putExtra("STUDENT", studentObject)
            })
        }

        findViewById<ImageView>(R.id.ivNotify).setOnClickListener {
            // The notify sheet gets an empty phone number and 1 as its second argument, where
            // sendMessage passes the chosen number and 0.
            SendMessageBottomFragment("", 1).show(supportFragmentManager, "Notify Student")
        }
        findViewById<ImageView>(R.id.ivChangePassword).setOnClickListener {
            changePassword()
        }
        findViewById<ImageView>(R.id.ivChangeBatch).setOnClickListener {
            // The batch-change dialog gets only the student id.
            ChangeBatchFragment(studentID).show(supportFragmentManager, "Change Batch")
        }
        findViewById<ImageView>(R.id.ivFees).setOnClickListener {
            startActivity(Intent(this, InstallmentActivity::class.java).apply {
                // The fees screen gets the same two ids this screen was started with.
                putExtra("student_id", studentID)
                putExtra("batchID", batchID)
            })
        }
        findViewById<MaterialButton>(R.id.btnMessageStudent).setOnClickListener {
            sendMessage(studentNum)
        }
        findViewById<MaterialButton>(R.id.btnMessageParent).setOnClickListener {
            sendMessage(parentsNum)
        }
        findViewById<MaterialButton>(R.id.btnCallStudent).setOnClickListener {
            val intent = Intent(Intent.ACTION_DIAL)
            // Opens the dialer with the cached number; before the profile loads this is "tel:"
            // with no digits.
            intent.data = Uri.parse("tel:$studentNum")
            startActivity(intent)
        }
        findViewById<MaterialButton>(R.id.btnCallParent).setOnClickListener {
            val intent = Intent(Intent.ACTION_DIAL)
            intent.data = Uri.parse("tel:$parentsNum")
            startActivity(intent)
        }
        findViewById<MaterialButton>(R.id.btnEmailStudent).setOnClickListener {
            val intent = Intent(Intent.ACTION_SENDTO) //implicit intent
            intent.type = "message/rfc822" // email is in rfc822 format
            intent.data = Uri.parse("mailto:")
            // The recipient is studentEmail, which is "" when the profile had no email.
            intent.putExtra(Intent.EXTRA_EMAIL, arrayOf(studentEmail))
            startActivity(Intent.createChooser(intent, "Send mail"))
        }
        // Interface Functions.
        studentProfileInterface = object : StudentProfileInterface {
            override fun onMessageSend(message: String, phoneNum: String) {
                callSendMessageAPI(message, phoneNum)
            }

            override fun onChangePassword(newPass: String, shouldSendNotif: Boolean) {
                callChangePasswordAPI(newPass, shouldSendNotif)
            }

            override fun onDeleteStudent() {
                callDeleteStudentAPI()
            }

            override fun onNotifyStudent(message: String) {
                callNotifyStudentAPI(message)
            }
        }
        // Remember which object this instance installed, for the identity check in onDestroy.
        ownStudentProfileInterface = studentProfileInterface
    }

    interface StudentProfileInterface {
        fun onMessageSend(message: String, phoneNum: String)
        fun onChangePassword(newPass: String, shouldSendNotif: Boolean)
        fun onDeleteStudent()
        fun onNotifyStudent(message: String)
    }

    private fun sendMessage(phoneNum: String) {
        SendMessageBottomFragment(phoneNum, 0).show(supportFragmentManager, "Message")
    }

    private fun changePassword() {
        ChangePaswordBottomFragment().show(supportFragmentManager, "Password")
    }

    private fun callFetchUserDetailsAPI(){
        batchViewModel.fetchUserProfileDetail(ReqUserProfileDetail(studentID))
    }

    private fun callSendMessageAPI(message: String, phoneNum: String) {
        // The message goes to a single number, wrapped in a list, with the organization read from
        // Prefs under "my_organization" (default "").
        batchViewModel.sendMessage(ReqSendMessage(message, listOf(phoneNum), Prefs.getString("my_organization", "")))
    }

    private fun callChangePasswordAPI(newPass: String, shouldSendNotif: Boolean){
        // The password change is sent for this one student id, with the notify flag passed through
        // unchanged.
        batchViewModel.changePassword(ReqChangeStudentPassword(shouldSendNotif, Prefs.getString("my_organization", ""), newPass, listOf(studentID)))
    }

    private fun callDeleteStudentAPI(){
        // The delete request lists only this student; its response is handled by the
        // userDeleteResponse observer.
        batchViewModel.deleteUser(ReqUserDelete(listOf(studentID), Prefs.getString("my_organization", "")))
    }

    private fun callNotifyStudentAPI(message: String){
        batchViewModel.sendIndividualNotification(ReqNotifyStudent(message, Prefs.getString("my_organization", ""), studentID))
    }

    override fun onResume() {
        super.onResume()
        // Fetching on every resume refreshes the profile after returning from the edit, fees or
        // other screens.
        callFetchUserDetailsAPI()
    }

    override fun onDestroy() {
        super.onDestroy()
        // A new instance can run setupUI before the old one is destroyed; the identity check
        // leaves its callbacks in place and replaces only this instance's own object with a no-op,
        // so later callbacks don't reach a destroyed activity.
        if (ownStudentProfileInterface != null && studentProfileInterface === ownStudentProfileInterface) {
            studentProfileInterface = object : StudentProfileInterface {
                override fun onMessageSend(message: String, phoneNum: String) {}
                override fun onChangePassword(newPass: String, shouldSendNotif: Boolean) {}
                override fun onDeleteStudent() {}
                override fun onNotifyStudent(message: String) {}
            }
        }
        // Cleared every time, whether or not the shared field was reset.
        ownStudentProfileInterface = null
        // Called after the callback swap, once the activity's own teardown has run.
        batchViewModel.disposeElements()
    }
}
