/*
 * An Android screen for creating an enquiry. It loads the organization's courses into one spinner
 * and offers fixed lists for enquiry type and status, then submits the form through
 * EnquiryViewModel. onCreate requests the courses before it registers the LiveData observers, with
 * this activity as lifecycle owner. The three spinner listeners write into the fields course,
 * enquiryType and status, and callStoreEnquiryAPI reads those fields when the add button is
 * pressed. A non-null store response shows a message and closes the screen, and onDestroy asks the
 * view model to dispose its elements.
 */
package com.talnenia.connect.admin.views.enquiry.activity

import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import com.connect.talnenia.R
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.admin.model.enquiry.CourseOfferedItem
import com.talnenia.connect.admin.model.enquiry.Detail
import com.talnenia.connect.admin.model.enquiry.ReqFetchOrgCourses
import com.talnenia.connect.admin.model.enquiry.ReqStoreEnquiry
import com.talnenia.connect.admin.model.enquiry.RespFetchOrgCourses
import com.talnenia.connect.admin.model.enquiry.RespStoreEnquiry
import com.talnenia.connect.admin.views.enquiry.viewmodel.EnquiryViewModel
import com.talnenia.connect.utils.Utils
import kotlinx.android.synthetic.main.activity_enquiry_add.*
import org.koin.android.ext.android.inject

class EnquiryAddActivity : AppCompatActivity() {

    private val enquiryViewModel by inject<EnquiryViewModel>()
    private val utils: Utils by inject()

    private lateinit var courseAdapter: ArrayAdapter<String>
    private lateinit var enquiryTypeAdapter: ArrayAdapter<String>
    private lateinit var statusAdapter: ArrayAdapter<String>

    /**
     * courseList and courseNameList are filled together in the same order, so index i of
     * courseNameList is the name of courseList[i]. That lets a spinner position map back to a
     * course object.
     */
    private val courseList: ArrayList<CourseOfferedItem> = ArrayList()
    private val courseNameList: ArrayList<String> = ArrayList()

    /**
     * Holds the selected course's _id. It stays empty until the course spinner reports a
     * selection, so an organization with no courses sends an empty course.
     */
    private var course: String = ""
    private val enquiryList =
        arrayListOf(
            "Admission",
            "General",
            "Grievances",
            "Others"
        )
    /**
     * Holds the label of the chosen enquiryList entry, not its index. It stays empty until the
     * type spinner reports a selection.
     */
    private var enquiryType = ""
    /**
     * Holds the spinner position in statusList and is sent as a number: 0 is "Open", 1 is
     * "Resolved" and 2 is "Unresolved".
     */
    private var status = 0
    private val statusList = arrayListOf("Open", "Resolved", "Unresolved")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_enquiry_add)

        // The fetch starts here, before the response observer below is attached.
        callLinkedCoursesAPI()
        setupUI()

        enquiryViewModel.enquiryError().observe(this, Observer {
            utils.showError(it)
        })

        enquiryViewModel.fetchOrgCoursesResponse().observe(this, object :
            Observer<RespFetchOrgCourses> {
            override fun onChanged(it: RespFetchOrgCourses?) {
                // A null response or null course list adds nothing, and null items are skipped.
                // Each kept item adds its object and its name in the same step, which keeps the
                // two lists aligned. The name is asserted non-null.
                it?.courseOffered?.forEach {
                    it?.let {
                        courseList.add(it)
                        courseNameList.add(it.name!!)
                    }
                }

                // With no courses, spCourses gets no adapter or listener, and course keeps its
                // current value.
                if (courseList.isNotEmpty()) {
                    courseAdapter = ArrayAdapter(
                        this@EnquiryAddActivity,
                        android.R.layout.simple_spinner_item,
                        courseNameList
                    )
                    courseAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                    spCourses.adapter = courseAdapter
                    spCourses.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                        override fun onNothingSelected(parent: AdapterView<*>?) {

                        }

                        override fun onItemSelected(
                            parent: AdapterView<*>?,
                            view: View?,
                            position: Int,
                            id: Long
                        ) {
                            // Position indexes courseList directly because courseNameList, the
                            // adapter's data, was built in the same order. For example, picking
                            // the third name stores courseList[2]._id.
                            course = courseList[position]._id!!
                        }
                    }
                }
            }
        })

        // A null value is ignored. Any non-null response is treated as success and leaves the
        // screen.
        enquiryViewModel.storeEnquiryResponse().observe(this, Observer<RespStoreEnquiry> {
            if (it != null) {
                utils.showMessage("Enquiry added successfully")
                onBackPressed()
            }
        })
    }

    private fun setupUI() {
        admin_toolbar.findViewById<TextView>(R.id.tvAdminToolbarHeading).text = getString(R.string.add_enquiry)
        // A tap anywhere on the toolbar, not just a back icon, navigates back.
        admin_toolbar.setOnClickListener {
            onBackPressed()
        }

        enquiryTypeAdapter = ArrayAdapter(this, android.R.layout.simple_spinner_item, enquiryList)
        enquiryTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        spEnquiryType.adapter = enquiryTypeAdapter
        spEnquiryType.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>?) {
            }

            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                // Stores the label itself, so position 1 gives "General".
                enquiryType = enquiryList[position]
            }
        }

        statusAdapter = ArrayAdapter(this, android.R.layout.simple_spinner_item, statusList)
        statusAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        spEnquiryStatus.adapter = statusAdapter
        spEnquiryStatus.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>?) {
            }

            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                // The position is stored as the status code, so choosing "Resolved" gives 1.
                status = position
            }
        }

        btnAddEnquiry.setOnClickListener {
            callStoreEnquiryAPI()
        }
    }

    private fun callLinkedCoursesAPI() {
        // The organization id comes from the "my_organization" preference, falling back to an
        // empty string. callStoreEnquiryAPI reads the same key again when submitting.
        val courses = ReqFetchOrgCourses(Prefs.getString("my_organization", ""))
        enquiryViewModel.fetchOrgCourses(courses)
    }

    private fun callStoreEnquiryAPI() {
        val studentName = etStudentName.text.toString()
        val studentPhone = etStudentPhone.text.toString()
        val studentEmail = etStudentEmail.text.toString()
        val city = etCity.text.toString()
        val state = etState.text.toString()
        val parentName = etParentName.text.toString()
        val parentPhone = etParentPhone.text.toString()
        val className = etClass.text.toString()
        val institute = etInstitute.text.toString()
        val enquiryDetails = etEnquiryDetails.text.toString()
        val comments = etComments.text.toString()

        // All eleven text fields must be non-blank, and whitespace-only input counts as blank. The
        // spinner-backed values are not checked here.
        if (studentName.isNotBlank() && studentPhone.isNotBlank() && studentEmail.isNotBlank() && city.isNotBlank() && state.isNotBlank()
            && parentName.isNotBlank() && parentPhone.isNotBlank() && className.isNotBlank() && institute.isNotBlank() &&
            enquiryDetails.isNotBlank() && comments.isNotBlank()
        ) {

            val organization = Prefs.getString("my_organization", "")

            // Every argument is a String passed by position, so the order must match Detail's
            // constructor. Swapping two arguments would still compile but would send values in the
            // wrong fields.
            val detail = Detail(
                parentName,
                studentPhone,
                city,
                "",
                studentName,
                course,
                institute,
                state,
                className,
                studentEmail,
                parentPhone
            )

            // Combines the spinner-driven fields enquiryType and status with the typed text and
            // the stored organization id.
            val enquiry = ReqStoreEnquiry(
                enquiryType,
                comments,
                detail,
                enquiryDetails,
                organization,
                status
            )

            enquiryViewModel.storeEnquiry(enquiry)
        } else {
            // Each check runs on its own, so every blank field gets its error marker in a single
            // press instead of one at a time.
            if (studentName.isBlank()) {
                etStudentName.error = "Enter Name"
            }

            if (studentPhone.isBlank()) {
                etStudentPhone.error = "Enter Phone Number"
            }

            if (studentEmail.isBlank()) {
                etStudentEmail.error = "Enter Email"
            }

            if (city.isBlank()) {
                etCity.error = "Enter City"
            }

            if (state.isBlank()) {
                etState.error = "Enter State"
            }

            if (parentName.isBlank()) {
                etParentName.error = "Enter Parent's Name"
            }

            if (parentPhone.isBlank()) {
                etParentPhone.error = "Enter Parent's Phone Number"
            }

            if (className.isBlank()) {
                etClass.error = "Enter Class"
            }

            if (institute.isBlank()) {
                etInstitute.error = "Enter Institute"
            }

            if (enquiryDetails.isBlank()) {
                etEnquiryDetails.error = "Enter Your Enquiry"
            }

            if (comments.isBlank()) {
                etComments.error = "Enter some comments"
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the view model's resources when this screen is destroyed.
        enquiryViewModel.disposeElements()
    }
}
