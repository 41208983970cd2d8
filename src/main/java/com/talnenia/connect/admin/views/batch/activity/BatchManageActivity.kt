/*
 * Shows the management screen for one batch: its title, its linked courses, its active students,
 * and option tiles that open related screens. It reads the batch id, the batch object and a
 * deleted flag from the launching intent. Observers registered in onCreate receive BatchViewModel
 * results, and onResume starts the fetches that feed those observers. Typing in the search box
 * filters studentsList into filteredList, and setupRV rebuilds the list from it. An edit returns
 * through onActivityResult with EDIT_BATCH_CODE, which swaps in the returned batch and redraws the
 * UI.
 */
package com.talnenia.connect.admin.views.batch.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.TypedValue
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.connect.talnenia.R
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView
import com.google.android.material.textfield.TextInputEditText
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.admin.model.batch.ReqRestoreBatch
import com.talnenia.connect.admin.model.batch.ReqStudentsInBatch
import com.talnenia.connect.admin.model.batch.RespBatchesInOrganisation
import com.talnenia.connect.admin.model.batch.RespStudentsInBatch
import com.talnenia.connect.admin.model.enquiry.CourseOfferedItem
import com.talnenia.connect.admin.model.enquiry.ReqFetchOrgCourses
import com.talnenia.connect.admin.utility.EventListeners
import com.talnenia.connect.admin.views.assignment.activity.AssignmentActivity
import com.talnenia.connect.admin.views.batch.adapter.StudentsAdapter
import com.talnenia.connect.admin.views.batch.viewmodel.BatchViewModel
import com.talnenia.connect.admin.views.fees.activity.CreateBatchInstallmentActivity
import com.talnenia.connect.utils.Utils
import org.koin.android.ext.android.inject

class BatchManageActivity : AppCompatActivity() {
    /**
     * Tracks whether the bottom options container is open; it is flipped after each tap on
     * btnExpandOptions, so it always describes the state the tap just produced.
     */
    private var isExpanded: Boolean = false
    /**
     * Holds only the users whose membership in this organisation is active. It is rebuilt on each
     * student emission and is the source that search filters from.
     */
    private var studentsList = ArrayList<RespStudentsInBatch.User>()
    /**
     * Replaced by a new list on every keystroke; when the search is blank it becomes the very same
     * instance as studentsList.
     */
    private var filteredList = ArrayList<RespStudentsInBatch.User>()
    private val batchViewModel: BatchViewModel by inject()
    /**
     * Comes from the intent and is replaced after a successful edit; its name sets the title and
     * its courseOffered ids choose which course chips appear.
     */
    var currentBatch: RespBatchesInOrganisation.Batche? = null
    /**
     * Stays empty when the intent has no batchID extra; it is sent with every request and passed
     * to every child screen.
     */
    var batchId: String = ""
    /**
     * Read from Prefs once when the activity is built; each student's membership entries are
     * compared against this value.
     */
    private val orgID = Prefs.getString("my_organization", "")
    /**
     * Decides in setupUI whether the archive tile archives the batch or restores it.
     */
    private var isDeleted = false
    private val utils: Utils by inject()
    /**
     * All courses of the organisation. It is cleared only when a non-empty list arrives, so an
     * empty response leaves the previous contents in place.
     */
    val courseList = ArrayList<CourseOfferedItem>()

    companion object {
        // Shared by all instances through the companion object; reading it before it has been
        // assigned throws UninitializedPropertyAccessException.
        lateinit var eventListenerInterface: EventListeners
        // Request code that onActivityResult checks for; the private setter means only this class
        // can change it.
        var EDIT_BATCH_CODE = 1020
            private set
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_batch_manage)

        // A missing is_deleted extra defaults to false, which gives the archive action rather than
        // restore.
        isDeleted = intent.getBooleanExtra("is_deleted", false)
        intent.getStringExtra("batchID")?.let {
            batchId = it
        }
        intent.getParcelableExtra<RespBatchesInOrganisation.Batche?>("current_batch")?.let {
            currentBatch = it
        }
        // The UI is wired and the observers are registered here, before onResume starts any fetch,
        // so no result can arrive before its observer exists.
        setupUI()
        setupSearch()

        batchViewModel.apply {
            // Shows the spinner and hides the list while loading, then swaps them back.
            batchLoader().observe(this@BatchManageActivity) {
                findViewById<ProgressBar>(R.id.pbStudents).isVisible = it
                findViewById<RecyclerView>(R.id.rvStudents).isVisible = !it
            }
            // Any error only shows the empty panel; it does not hide the list or clear earlier
            // data.
            batchError().observe(this@BatchManageActivity) {
                findViewById<LinearLayout>(R.id.llNoItemError).isVisible = true
            }

            studentsInBatch.observe(this@BatchManageActivity) { res ->
                res?.users?.let { users ->
                    studentsList.clear()
                    if (users.isNotEmpty()) {
                        users.forEach { user ->
                            user?.let {
                                // The last membership entry for this organisation decides whether the student is active
                                var isActive = false
                                // The `!!` throws a NullPointerException when a user has no nested
                                // users object or no organisations list.
                                for (ele in it.users?.organisations!!) {
                                    if (ele?.orgId == orgID) {
                                        isActive = ele?.active ?: false
                                    }
                                }
                                if (isActive)
                                    studentsList.add(user)
                            }

                        }
                    }
                    // Counts active students only; for example, 5 returned users with 2 inactive
                    // give "Students List (3)".
                    findViewById<TextView>(R.id.tvStudentListLabel).text =
                        "Students List (${studentsList.size})"
                    // With no active students the list is hidden directly instead of going through
                    // setupRV.
                    if (studentsList.isEmpty()) {
                        findViewById<RecyclerView>(R.id.rvStudents).isVisible = false
                        findViewById<LinearLayout>(R.id.llNoItemError).isVisible = true
                    } else
                        setupRV(studentsList)
                }
            }
            // Updates courseList from the organisation's courses, then picks out the ones linked
            // to currentBatch to fill the course chips.
            linkedCoursesInOrganisation.observe(this@BatchManageActivity) { res ->
                res?.let {
                    // The `!!` throws when the response has no courseOffered list.
                    res.courseOffered!!.let {
                        if (it.isNotEmpty()) {
                            courseList.clear()
                            it.forEach { ele ->
                                ele?.let {
                                    courseList.add(it)
                                }
                            }
                        }
                    }
                    // Built fresh on each emission; it keeps courseList's order and keeps only the
                    // courses whose _id appears in the batch's courseOffered ids.
                    val offeredCourse = ArrayList<CourseOfferedItem>()
                    currentBatch?.let {
                        // When the batch has no course ids the when block is skipped, so the chip
                        // container keeps whatever visibility it had before.
                        if (it.courseOffered!!.isNotEmpty()) {
                            courseList.forEach { ele ->
                                if (it.courseOffered!!.contains(ele._id))
                                    offeredCourse.add(ele)
                            }
                            when {
                                // Up to two course names appear as chips. One course hides the
                                // second chip and the "More" label; no matching course hides the
                                // whole container.
                                offeredCourse.isEmpty() -> findViewById<LinearLayout>(R.id.llBatchContainer).isVisible =
                                    false
                                offeredCourse.size == 1 -> {
                                    findViewById<LinearLayout>(R.id.llBatchTwo).isVisible = false
                                    findViewById<TextView>(R.id.tvMore).isVisible = false
                                    findViewById<LinearLayout>(R.id.llBatchContainer).isVisible = true
                                    findViewById<TextView>(R.id.tvBatchOne).text =
                                        offeredCourse[0].name
                                    findViewById<LinearLayout>(R.id.llBatchOne).isVisible = true
                                }
                                offeredCourse.size == 2 -> {
                                    findViewById<TextView>(R.id.tvMore).isVisible = false
                                    findViewById<LinearLayout>(R.id.llBatchContainer).isVisible = true
                                    findViewById<TextView>(R.id.tvBatchOne).text =
                                        offeredCourse[0].name
                                    findViewById<LinearLayout>(R.id.llBatchOne).isVisible = true
                                    findViewById<TextView>(R.id.tvBatchTwo).text =
                                        offeredCourse[1].name
                                    findViewById<LinearLayout>(R.id.llBatchTwo).isVisible = true
                                }
                                offeredCourse.size > 2 -> {
                                    findViewById<LinearLayout>(R.id.llBatchContainer).isVisible = true
                                    findViewById<TextView>(R.id.tvBatchOne).text =
                                        offeredCourse[0].name
                                    findViewById<LinearLayout>(R.id.llBatchOne).isVisible = true
                                    findViewById<TextView>(R.id.tvBatchTwo).text =
                                        offeredCourse[1].name
                                    findViewById<LinearLayout>(R.id.llBatchTwo).isVisible = true
                                    // Counts the courses beyond the two chips; 5 linked courses
                                    // give "3 More", and tapping it passes all 5 to
                                    // CoursesMoreClickListener.
                                    findViewById<TextView>(R.id.tvMore).text =
                                        "${offeredCourse.size - 2} More"
                                    findViewById<TextView>(R.id.tvMore).isVisible = true
                                    findViewById<TextView>(R.id.tvMore).setOnClickListener(
                                        CoursesMoreClickListener(
                                            offeredCourse,
                                            this@BatchManageActivity
                                        )
                                    )
                                }
                            }

                        }
                    }
                }

            }
            // Shows the server's message after a restore and then leaves the screen through the
            // default back handling.
            restoreBatchResponse().observe(this@BatchManageActivity) {
                Toast.makeText(this@BatchManageActivity, it.message, Toast.LENGTH_SHORT).show()
                super.onBackPressed()
            }
        }
    }

    /**
     * Runs from onCreate and again after an edit, so it resets the title and reassigns every
     * listener each time.
     */
    private fun setupUI() {
        findViewById<View>(R.id.admin_toolbar).findViewById<TextView>(R.id.tvAdminToolbarHeading).text =
            getString(R.string.manage_batch)
        findViewById<View>(R.id.admin_toolbar).findViewById<TextView>(R.id.tvAdminToolbarHeading)
            .setTextSize(
                TypedValue.COMPLEX_UNIT_SP,
                16.0f
            )
        findViewById<LinearLayout>(R.id.llBack).setOnClickListener {
            super.onBackPressed()
        }

        findViewById<View>(R.id.admin_toolbar).findViewById<ImageView>(R.id.imgDelete).isVisible =
            false
        findViewById<View>(R.id.admin_toolbar).findViewById<ImageView>(R.id.imgEdit).isVisible =
            true
        // Opens BatchCreateActivity in edit mode with the current batch; the result comes back
        // through onActivityResult with EDIT_BATCH_CODE.
        findViewById<View>(R.id.admin_toolbar).findViewById<ImageView>(R.id.imgEdit)
            .setOnClickListener {
                val intent = Intent(this, BatchCreateActivity::class.java)
                intent.putExtra("current_batch", currentBatch)
                intent.putExtra("mode", "edit")
                startActivityForResult(intent, EDIT_BATCH_CODE)

            }
        findViewById<TextView>(R.id.tvBatchTitle).text = currentBatch?.name

        // Shows or hides the bottom options and sets the button label to match, then flips
        // isExpanded.
        findViewById<MaterialButton>(R.id.btnExpandOptions).setOnClickListener {
            if (isExpanded) {
                findViewById<ConstraintLayout>(R.id.clOptionsContainerBottom).isVisible = false
                findViewById<MaterialButton>(R.id.btnExpandOptions).text =
                    getString(R.string.see_more)

            } else {
                findViewById<ConstraintLayout>(R.id.clOptionsContainerBottom).isVisible = true
                findViewById<MaterialButton>(R.id.btnExpandOptions).text =
                    getString(R.string.see_less)
            }
            isExpanded = !isExpanded
        }

        // These click lambdas read batchId at tap time, so after an edit they pass the updated id.
        findViewById<ImageView>(R.id.ivAnnounce).setOnClickListener {
            val intent = Intent(this, BatchAnnouncementActivity::class.java)
            intent.putExtra("batchID", batchId)
            startActivity(intent)
        }

        findViewById<ImageView>(R.id.ivFees).setOnClickListener {
            val intent = Intent(this, CreateBatchInstallmentActivity::class.java)
            intent.putExtra("batchID", batchId)
            startActivity(intent)
        }

        findViewById<MaterialCardView>(R.id.cardView).setOnClickListener {
            val intent = Intent(this, BatchAddStudentsActivity::class.java)
            intent.putExtra("batchID", batchId)
            intent.putExtra("course_batch_name", currentBatch?.name)
            startActivity(intent)
        }

        findViewById<ImageView>(R.id.ivDuplicateBatch).setOnClickListener {
            val intent = Intent(this, BatchDuplicateActivity::class.java)
            intent.putExtra("batchID", batchId)
            startActivity(intent)
        }

        findViewById<ImageView>(R.id.ivPendingRequests).setOnClickListener {
            val intent = Intent(this, PendingStudentsActivity::class.java)
            intent.putExtra("batchID", batchId)
            startActivity(intent)
        }
        // A deleted batch gets a restore icon and label, and its tap calls the restore request;
        // any other batch gets the archive listener.
        if (isDeleted) {
            findViewById<ImageView>(R.id.ivArchiveBatch).setImageDrawable(
                ContextCompat.getDrawable(
                    this,
                    R.drawable.ic_restore
                )
            )
            findViewById<TextView>(R.id.textView11).text =
                getString(R.string.restore_batch)
            findViewById<ImageView>(R.id.ivArchiveBatch).setOnClickListener { callRestoreBatchAPI() }
        } else
            findViewById<ImageView>(R.id.ivArchiveBatch).setOnClickListener(
                BatchArchiveClickListener(
                    this
                )
            )

        findViewById<ImageView>(R.id.ivHomework).setOnClickListener {
            val intent = Intent(this, AssignmentActivity::class.java)
            intent.putExtra("batchID", batchId)
            intent.putExtra("batch_flag", true)
            startActivity(intent)
        }

    }

    @SuppressLint("SetTextI18n")
    private fun callFetchStudentsAPI() {
        // Asks for the students of this batch; the result arrives through the studentsInBatch
        // observer.
        val reqBody = ReqStudentsInBatch(batchId)
        batchViewModel.fetchStudentsInBatch(reqBody)
    }

    private fun callRestoreBatchAPI() {
        // The restore request takes a list of ids; here the list holds only the current batch.
        val reqBody = ReqRestoreBatch(listOf(batchId))
        batchViewModel.restoreBatch(reqBody)
    }

    @SuppressLint("SetTextI18n")
    private fun callLinkedCoursesAPI() {
        // Reads the organisation pref again at call time instead of using orgID.
        val reqBody =
            ReqFetchOrgCourses(
                Prefs.getString(
                    "my_organization",
                    ""
                )
            )
        batchViewModel.fetchLinkedCoursesInOrg(reqBody)
    }

    private fun setupSearch() {
        // The search key toggles the soft keyboard and consumes the event; any other action
        // returns false so the default handling runs.
        findViewById<TextInputEditText>(R.id.etSearchStudents).setOnEditorActionListener { _, i, _ ->
            return@setOnEditorActionListener if (i == EditorInfo.IME_ACTION_SEARCH) {
                val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0)
                true
            } else
                false
        }
        findViewById<TextInputEditText>(R.id.etSearchStudents).addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            // Non-blank text hides the header blocks and keeps students whose name contains the
            // text, ignoring case; "an" matches both "Anand" and "Joan". A student with a null
            // name makes the `!!` throw.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                filteredList = ArrayList()
                // Text made only of spaces counts as blank, so it brings back the header blocks
                // and the full list.
                if (s.isNullOrBlank().not()) {
                    findViewById<TextView>(R.id.tvBatchTitle).isVisible = false
                    findViewById<MaterialCardView>(R.id.cardView).isVisible = false
                    findViewById<ConstraintLayout>(R.id.clOptionsContainer).isVisible = false
                    findViewById<MaterialButton>(R.id.btnExpandOptions).isVisible = false
                    findViewById<LinearLayout>(R.id.llBatchContainer).isVisible = false
                    studentsList.forEach { ele ->
                        if (ele.users?.name!!.lowercase()
                                .contains(s.toString().lowercase())
                        )
                            filteredList.add(ele)
                    }
                    setupRV(filteredList)
                } else {
                    findViewById<TextView>(R.id.tvBatchTitle).isVisible = true
                    findViewById<MaterialCardView>(R.id.cardView).isVisible = true
                    findViewById<ConstraintLayout>(R.id.clOptionsContainer).isVisible = true
                    findViewById<MaterialButton>(R.id.btnExpandOptions).isVisible = true
                    findViewById<LinearLayout>(R.id.llBatchContainer).isVisible = true

                    // Makes filteredList point to the same list as studentsList, so a later
                    // rebuild of studentsList also changes filteredList.
                    filteredList = studentsList
                    setupRV(filteredList)
                }
            }

            override fun afterTextChanged(s: Editable?) {

            }
        })
    }

    /**
     * Builds a new StudentsAdapter on every call instead of updating the current one; an empty
     * list shows the empty panel instead.
     */
    private fun setupRV(list: List<RespStudentsInBatch.User>) {
        if (list.isEmpty()) {
            findViewById<LinearLayout>(R.id.llNoItemError).isVisible = true
            findViewById<RecyclerView>(R.id.rvStudents).isVisible = false

        } else {
            val rvAdapter = StudentsAdapter(list, this, batchId)
            findViewById<RecyclerView>(R.id.rvStudents).adapter = rvAdapter
            findViewById<RecyclerView>(R.id.rvStudents).isVisible = true
            findViewById<LinearLayout>(R.id.llNoItemError).isVisible = false
        }
    }

    /**
     * Reacts only to a successful edit. A result with no batchID extra makes toString store the
     * text "null" as batchId.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == EDIT_BATCH_CODE && resultCode == Activity.RESULT_OK) {
            currentBatch = data?.getParcelableExtra("current_batch")
            batchId = data?.getStringExtra("batchID").toString()
            // Redraws the title and listeners for the edited batch; onResume runs after this and
            // fetches students and courses again.
            setupUI()
            callLinkedCoursesAPI()
        }
    }

    /**
     * Fetches on every return to the foreground, so changes made on child screens, such as added
     * students, appear when the user comes back.
     */
    override fun onResume() {
        super.onResume()
        callFetchStudentsAPI()
        callLinkedCoursesAPI()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the view model's resources when the activity is destroyed.
        batchViewModel.disposeElements()
    }

}
