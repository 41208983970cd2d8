/*
 * A screen for creating or editing a batch, covering its name, a private/public switch, an
 * instant-approve checkbox and a set of courses picked in a multi-select dialog. On start it
 * fetches the organisation's linked courses into two parallel lists. "add" mode tracks picks in
 * the v1 lists and submits a new batch. "edit" mode reads the batch from the intent, fetches the
 * organisation's batches to preselect that batch's courses, and submits an update. Selections are
 * stored as positions in the loaded course list, which the dialog also uses as ids. Tag removal
 * goes through a callback kept in the companion object.
 */
package com.talnenia.connect.admin.views.batch.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer

import com.abdeveloper.library.MultiSelectDialog
import com.abdeveloper.library.MultiSelectModel
import com.connect.talnenia.R
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.admin.model.batch.ReqAddBatch
import com.talnenia.connect.admin.model.batch.ReqBatchUpdate
import com.talnenia.connect.admin.model.batch.ReqBatchesInOrganisationV2
import com.talnenia.connect.admin.model.batch.RespBatchesInOrganisation.Batche
import com.talnenia.connect.admin.model.batch.RespBatchesInOrganisationV2.Batche.CourseOfferedV2
import com.talnenia.connect.admin.model.enquiry.CourseOfferedItem
import com.talnenia.connect.admin.model.enquiry.ReqFetchOrgCourses
import com.talnenia.connect.admin.views.batch.adapter.CourseTagAdapter
import com.talnenia.connect.admin.views.batch.adapter.CourseTagAdapterV2
import com.talnenia.connect.admin.views.batch.viewmodel.BatchViewModel
import com.talnenia.connect.utils.Utils

import kotlinx.android.synthetic.main.activity_batch_create.*
import org.koin.android.ext.android.inject

class BatchCreateActivity : AppCompatActivity() {

    private lateinit var courseTagAdapter: CourseTagAdapter
    private lateinit var courseTagAdapterV2: CourseTagAdapterV2

    /**
     * Set only in edit mode from the "current_batch" extra; the update request and the returned
     * result take its id and untouched fields from here.
     */
    private var currentBatch: Batche? = null
    /**
     * The callback this instance put in the companion slot, kept so onDestroy can check by
     * identity whether a later instance has replaced it.
     */
    private var ownRemoveCourseInterface: RemoveCourseInterface? = null
    private val utils: Utils by inject()
    private val batchViewModel: BatchViewModel by inject()

    //v1
    private val TAG = "BatchCreateActivityTAG"
    /**
     * A course's position in this list is the id the dialog uses, so entries must not be reordered
     * while selections refer to them.
     */
    private val courseList = ArrayList<CourseOfferedItem>()
    private val selectedCourseNames = ArrayList<String>()
    /**
     * Positions in courseList, not server ids; callRegisterBatchAPI maps them to _id strings, and
     * showTags reads them to build the tags.
     */
    private val selectedCourseIDs = ArrayList<Int>()
    /**
     * Rebuilt by showTags from selectedCourseIDs on each call, so edits made elsewhere last only
     * until the next showTags.
     */
    private val finalCourseList = ArrayList<CourseOfferedItem>()

    //v2
    private val courseOfferedListV2 = ArrayList<CourseOfferedV2>()
    /**
     * The edited batch's current courses from the batches fetch, matched by _id to positions in
     * getPreSelectedIDsList.
     */
    private val selectedCourseOfferedListV2 = ArrayList<CourseOfferedV2>()
    /**
     * Positions in courseOfferedListV2; used as the dialog's preselection and mapped to _id
     * strings in callUpdateBatchAPI.
     */
    private val selectedCourseIDsV2 = ArrayList<Int>()
    private val selectedCourseNamesV2 = ArrayList<String>()
    private val finalCourseListV2 = ArrayList<CourseOfferedV2>()

    /**
     * Only "add" and "edit" get button and toolbar handlers in setupUI; any other value, or no
     * extra, wires just the switch and the remove callback.
     */
    private var mode = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_batch_create)
        intent.getStringExtra("mode")?.let { mode = it }
        courseTagAdapter = CourseTagAdapter(arrayListOf(), this)
        // The course result arrives later through an observer, so the lists are still empty when
        // setupUI runs.
        callLinkedCoursesAPI()
        setupUI()
    }

    private fun setupUI() {
        when (mode) {
            "add" -> {
                admin_toolbar.findViewById<TextView>(R.id.tvAdminToolbarHeading).text = getString(R.string.create_batch)
                // Add mode leaves through normal back handling, with no result set.
                admin_toolbar.setOnClickListener { super.onBackPressed() }
                btnCreateBatch.setOnClickListener {
                    callRegisterBatchAPI()
                }
                clSelectCourse.setOnClickListener {
                    showMultiSelectDialog()
                }
            }
            "edit" -> {
                // Edit mode needs this extra with isPublic and instantApprove non-null; the !!
                // below throws otherwise.
                intent.getParcelableExtra<Batche>("current_batch")?.let {
                    currentBatch = it
                }
                val view: View = findViewById(R.id.admin_toolbar)
                view.findViewById<TextView>(R.id.tvAdminToolbarHeading).text = getString(R.string.edit_batch)
                etBatchName.setText(currentBatch?.name)
                // The switch means private, so it shows the inverse of isPublic. It is set before
                // the change listener is attached, so the block below repeats the listener's UI
                // work by hand.
                switchPrivateBatch.isChecked = !currentBatch?.isPublic!!
                if (!currentBatch?.isPublic!!) {
                    cbInstantApprove.isEnabled = false
                    cbInstantApprove.isChecked = false
                    cbInstantApprove.setTextColor(resources.getColor(R.color.admin_checkbox_deselected_color))
                    tvVisibilityMessage.text = getString(R.string.your_batch_is_currently_only_visible_to_you)
                    switchPrivateBatch.text = getString(R.string.private_batch)
                } else {
                    cbInstantApprove.setTextColor(resources.getColor(R.color.mainblue))
                    cbInstantApprove.isEnabled = true
                    tvVisibilityMessage.text = getString(R.string.your_batch_is_visible_to_everyone)
                    switchPrivateBatch.text = getString(R.string.public_batch)
                }
                // Applied after the visibility block; a private batch keeps the false set there.
                cbInstantApprove.isChecked = currentBatch?.isPublic!! && currentBatch?.instantApprove!!
                btnCreateBatch.text = getString(R.string.edit_batch)
                btnCreateBatch.setOnClickListener {
                    callUpdateBatchAPI()
                }
                admin_toolbar.setOnClickListener {
                    // Cancelling returns RESULT_CANCELED with an empty intent, unlike the
                    // RESULT_OK plus extras sent after an update.
                    val intent = Intent()
                    setResult(Activity.RESULT_CANCELED, intent)
                    finish()
                }
                // Preselection looks up positions in courseOfferedListV2, so the batch's courses are
                // fetched once the linked-courses response is in (see callLinkedCoursesAPI).
                clSelectCourse.setOnClickListener {
                    showMultiSelectDialogV2()
                }
            }
        }

        // Checked means private. A private batch can't instantly approve, so the checkbox is
        // unchecked and disabled; switching back to public re-enables it but leaves it unchecked.
        switchPrivateBatch.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                cbInstantApprove.isEnabled = false
                cbInstantApprove.isChecked = false
                cbInstantApprove.setTextColor(resources.getColor(R.color.admin_checkbox_deselected_color))
                tvVisibilityMessage.text = getString(R.string.your_batch_is_currently_only_visible_to_you)
                switchPrivateBatch.text = getString(R.string.private_batch)
            } else {
                cbInstantApprove.setTextColor(resources.getColor(R.color.mainblue))
                cbInstantApprove.isEnabled = true
                tvVisibilityMessage.text = getString(R.string.your_batch_is_visible_to_everyone)
                switchPrivateBatch.text = getString(R.string.public_batch)
            }
        }

        // Initialize the interface
        removeCourseInterface = object: RemoveCourseInterface{
            override fun onRemove(courseOfferedItem: CourseOfferedItem) {

                finalCourseList.removeAll { it._id == courseOfferedItem._id }

                // Keeps the last position whose _id matches, or -1. With courseList [A, B, C] and
                // selectedCourseIDs [0, 2], removing C gives 2 and leaves [0].
                var index = -1
                for (course in courseList) {
                    if (course._id == courseOfferedItem._id) {
                        index = courseList.indexOf(course)
                    }
                }

                // On an ArrayList<Int> this remove takes the element, so it deletes the stored
                // position value. Dialog ids are never -1, so a missed lookup changes nothing.
                if (selectedCourseIDs.contains(index)) {
                    selectedCourseIDs.remove(index)
                }

                // Names are removed by value, so if two selected courses share a name only one
                // entry goes.
                selectedCourseNames.remove(courseOfferedItem.name)

                // The displayed tags come from showTags, which rebuilds finalCourseList from
                // selectedCourseIDs and sets its own adapter on the RecyclerView.
                courseTagAdapter = CourseTagAdapter(finalCourseList, this@BatchCreateActivity)
                courseTagAdapter.notifyDataSetChanged()
                showTags()
            }

            override fun onRemoveV2(courseV2: CourseOfferedV2) {
                // Same steps as onRemove, applied to the edit-mode lists that showTagsV2 reads.
                finalCourseListV2.removeAll { it._id == courseV2._id }

                var index = -1
                for (course in courseOfferedListV2) {
                    if (course._id == courseV2._id) {
                        index = courseOfferedListV2.indexOf(course)
                    }
                }

                if (selectedCourseIDsV2.contains(index)) {
                    selectedCourseIDsV2.remove(index)
                }

                selectedCourseNamesV2.remove(courseV2.name)

                courseTagAdapterV2 = CourseTagAdapterV2(finalCourseListV2, this@BatchCreateActivity)
                courseTagAdapterV2.notifyDataSetChanged()
                showTagsV2()

            }
        }
        ownRemoveCourseInterface = removeCourseInterface
    }

    //v1
    private fun showMultiSelectDialog() {

        // Built from courseList when the dialog opens, so opening it before the fetch answers
        // gives an empty list.
        val multiSelectModelList = getMultiSelectModelList(courseList)

        MultiSelectDialog()
            .title("Select Courses")
            .titleSize(20f)
            .positiveText("Done")
            .negativeText("Cancel")
            .setMinSelectionLimit(1)
            .multiSelectList(multiSelectModelList) // the multi select model list with ids and name
            .onSubmit(object : MultiSelectDialog.SubmitCallbackListener {
                override fun onSelected(
                    selectedIds: ArrayList<Int>?,
                    selectedNames: ArrayList<String>?,
                    dataString: String?
                ) {
                    // Picks are merged: ids and names not yet held are appended, and nothing is
                    // dropped, so unticking here doesn't deselect. Removal goes through the tag
                    // callback.
                    selectedIds?.let {
                        for (j in it.indices) {
                            // Names and ids are read at the same index j, so the dialog's two
                            // lists are treated as parallel. A null selectedNames skips the name
                            // but still adds the id.
                            if (!selectedCourseNames.contains(selectedNames?.get(j)) && selectedNames!=null) {
                                selectedNames.get(j)?.let { name -> selectedCourseNames.add(name) }
                            }
                            if (!selectedCourseIDs.contains(selectedIds[j])) {
                                selectedCourseIDs.add(selectedIds[j])
                            }
                        }
                        showTags()
                    }
                }

                override fun onCancel() {}
            }).show(supportFragmentManager, TAG)
    }

    /**
     * Each model's id is the course's position, e.g. [Math, Art] gives (0, Math) and (1, Art);
     * selection code indexes back into the list with these.
     */
    private fun getMultiSelectModelList(courseList: ArrayList<CourseOfferedItem>): ArrayList<MultiSelectModel> {
        val multiSelectModelList = ArrayList<MultiSelectModel>()
        for (i in courseList.indices) {
            multiSelectModelList.add(MultiSelectModel(i, courseList[i].name))
        }
        return multiSelectModelList
    }

    /**
     * Visibility follows selectedCourseNames while contents follow selectedCourseIDs, so the two
     * must be kept in step.
     */
    private fun showTags() {

        finalCourseList.clear()

        if (selectedCourseNames.isEmpty()) {
            tvHintSelectCourse.visibility = View.VISIBLE
            rvCourseTags.visibility = View.GONE
        } else {

            for (i in selectedCourseIDs) {
                // Indexes courseList with stored positions, so courseList must still hold the
                // entries those positions were taken from.
                finalCourseList.add(courseList[i])
            }

            tvHintSelectCourse.visibility = View.GONE
            rvCourseTags.visibility = View.VISIBLE

            // A new Flexbox manager and adapter are set on each call; tags wrap in rows starting
            // at the left.
            val layoutManager = FlexboxLayoutManager(this, FlexDirection.ROW)
            layoutManager.justifyContent = JustifyContent.FLEX_START
            rvCourseTags.layoutManager = layoutManager
            rvCourseTags.adapter = CourseTagAdapter(finalCourseList, this)
        }

    }

    private fun callLinkedCoursesAPI() {
        // The organisation id is read from the "my_organization" preference.
        val courses = ReqFetchOrgCourses(Prefs.getString("my_organization", ""))

        batchViewModel.fetchLinkedCoursesInOrg(courses)
        // Each emission clears and refills courseList. Every non-null course is also copied by _id
        // and name into courseOfferedListV2, so both modes share one fetch.
        batchViewModel.linkedCoursesInOrganisation.observe(this, Observer {
            it?.let {
                // A null courseOffered throws at the !!; an empty one leaves both lists unchanged.
                if (it.courseOffered?.isNotEmpty()!!) {
                    courseList.clear()

                    for (course in it.courseOffered) {
                        if (course != null) {
                            courseList.add(course)

                            //---v2---
                            val courseV2 = CourseOfferedV2(course._id, course.name)
                            courseOfferedListV2.add(courseV2)
                        }
                    }

                }
                // Runs on each emission, even an empty one. In edit mode the batch fetch starts
                // only after the course lists are filled, so preselection can find the positions.
                if (mode == "edit") callFetchAllBatchesInOrganisationV2API()
            }
        })

        // batchError is shared. This observer, registered once from onCreate, also shows the
        // errors of creating and updating; in edit mode the batch fetch observes it too, so one
        // error can trigger several handlers.
        batchViewModel.batchError().observe(this, Observer {
            utils.showError(it)
        })
    }


    //v2
    private fun callFetchAllBatchesInOrganisationV2API() {

        val courses =
            ReqBatchesInOrganisationV2(Prefs.getString("my_organization", ""))

        // Loads every batch of the organisation, only to find the one being edited.
        batchViewModel.fetchAllBatchesInOrganisationV2(courses)
        batchViewModel.batchesInOrganisationV2Response().observe(this, Observer {
            it?.let { resp ->
                for (batche in resp.batches!!) {
                    if (batche?._id == currentBatch?._id) {
                        // A null course list on that batch throws at the !!; an empty one skips
                        // preselection, so the hint stays visible.
                        if (batche?.courseOffered?.isNotEmpty()!!){
                            for (course in batche!!.courseOffered!!) {
                                if (course != null) {
                                    selectedCourseOfferedListV2.add(course)
                                }
                            }
                            getPreSelectedIDsList()
                        }
                    }
                }
            }
        })

        // Shares the error stream observed in callLinkedCoursesAPI, so one error shows both the
        // original message and this fixed text.
        batchViewModel.batchError().observe(this, Observer {
            utils.showError("Error occurred while fetching batches")
        })
    }


    /**
     * Maps each preselected course to its position by _id. With courseOfferedListV2 holding ids
     * [a, b, c] and the batch holding c then a, selectedCourseIDsV2 becomes [2, 0], with names in
     * the same order. Unmatched courses are skipped; a null name throws.
     */
    private fun getPreSelectedIDsList() {
        for (course in selectedCourseOfferedListV2) {
            for (i in courseOfferedListV2.indices) {
                if (course._id == courseOfferedListV2[i]._id) {
                    selectedCourseIDsV2.add(i)
                    selectedCourseNamesV2.add(course.name!!)
                }
            }
        }
        showTagsV2()
    }

    /**
     * Same position-as-id scheme as getMultiSelectModelList, over the edit-mode list.
     */
    private fun getMultiSelectModelListV2(courseList: ArrayList<CourseOfferedV2>): ArrayList<MultiSelectModel> {
        val multiSelectModelList = ArrayList<MultiSelectModel>()
        for (i in courseList.indices) {
            multiSelectModelList.add(MultiSelectModel(i, courseList[i].name))
        }
        return multiSelectModelList
    }

    private fun showMultiSelectDialogV2() {

        val multiSelectModelList = getMultiSelectModelListV2(courseOfferedListV2)

        MultiSelectDialog()
            .title("Select Courses")
            .titleSize(20f)
            .positiveText("Done")
            .negativeText("Cancel")
            .setMinSelectionLimit(1)
            .preSelectIDsList(selectedCourseIDsV2) //List of ids that you need to be selected
            .multiSelectList(multiSelectModelList) // the multi select model list with ids and name
            .onSubmit(object : MultiSelectDialog.SubmitCallbackListener {
                override fun onSelected(
                    selectedIds: ArrayList<Int>?,
                    selectedNames: ArrayList<String>?,
                    dataString: String?
                ) {
                    selectedIds?.let {
                        // The dialog starts from the current selection, so the submit replaces it.
                        selectedCourseNamesV2.clear()
                        selectedCourseIDsV2.clear()
                        for (j in it.indices){
                            if (!selectedCourseNamesV2.contains(selectedNames?.get(j)) && selectedNames != null) {
                                selectedNames.get(j)?.let { name -> selectedCourseNamesV2.add(name) }
                            }
                            if (!selectedCourseIDsV2.contains(selectedIds[j])){
                                selectedCourseIDsV2.add(selectedIds[j])
                            }
                        }
                        showTagsV2()
                    }
                }

                override fun onCancel() {}
            }).show(supportFragmentManager, TAG)
    }

    /**
     * Same rebuild as showTags, over the edit-mode lists and CourseTagAdapterV2.
     */
    private fun showTagsV2() {

        finalCourseListV2.clear()

        if (selectedCourseNamesV2.isEmpty()) {
            tvHintSelectCourse.visibility = View.VISIBLE
            rvCourseTags.visibility = View.GONE
        } else {

            for (i in selectedCourseIDsV2) {
                finalCourseListV2.add(courseOfferedListV2[i])
            }

            tvHintSelectCourse.visibility = View.GONE
            rvCourseTags.visibility = View.VISIBLE

            val layoutManager = FlexboxLayoutManager(this, FlexDirection.ROW)
            layoutManager.justifyContent = JustifyContent.FLEX_START
            rvCourseTags.layoutManager = layoutManager
            rvCourseTags.adapter = CourseTagAdapterV2(finalCourseListV2, this)
        }

    }

    /**
     * Checks before sending: a blank name sets an error on the field, and an empty selection shows
     * a toast.
     */
    private fun callRegisterBatchAPI() {
        val batchCode = etBatchName.text.toString()

        if (batchCode.isNotBlank()) {

            val selectedCourses = ArrayList<String>()
            for (courseID in selectedCourseIDs) {

                // Every selected course must have a non-null _id, or the !! throws.
                selectedCourses.add(courseList[courseID]._id!!)
            }

            if (selectedCourses.isNotEmpty()) {

                val organisationId = Prefs.getString("my_organization", "")
                // A private switch also forces the checkbox unchecked, so a private batch is
                // always sent without instant approve.
                val isPublic = !switchPrivateBatch.isChecked

                val batch = ReqAddBatch(
                    batchCode,
                    organisationId,
                    isPublic,
                    selectedCourses,
                    cbInstantApprove.isChecked,
                    "Batch"
                )
                // Drops observers this activity left on addBatchResponse from an earlier tap, so a
                // single response starts BatchManageActivity once.
                batchViewModel.addBatchResponse.removeObservers(this)
                batchViewModel.registerBatch(batch)


                batchViewModel.addBatchResponse.observe(this, Observer {
                    it?.let {
                        Toast.makeText(this, "Batch created successfully", Toast.LENGTH_SHORT).show()

                        // Built from the response id, the chosen course ids and the form values,
                        // and passed to BatchManageActivity instead of a fresh fetch.
                        val currentBatchData = Batche(
                            it.batchId,
                            "",
                            selectedCourses,
                            null,
                            cbInstantApprove.isChecked,
                            !switchPrivateBatch.isChecked,
                            batchCode,
                            0
                        )

                        val intent = Intent(this, BatchManageActivity::class.java).apply {
                            putExtra("batchID", it.batchId)
                            putExtra("current_batch", currentBatchData)
                        }
                        // Starting the manage screen and then finishing removes this form from the
                        // back stack.
                        startActivity(intent)
                        //after successfull added batch, going to BatchManageActivity
                        finish()
                    }
                })

                // While loading, the spinner replaces the button, so the form can't be submitted
                // again until the request ends.
                batchViewModel.batchLoader().observe(this, Observer {
                    if (it) {
                        pbBatchLoader.visibility = View.VISIBLE
                        btnCreateBatch.visibility = View.GONE
                    } else {
                        pbBatchLoader.visibility = View.GONE
                        btnCreateBatch.visibility = View.VISIBLE
                    }
                })
                // Errors are shown by the observer that callLinkedCoursesAPI registers in onCreate.

            } else {
                Toast.makeText(this, "Select at least 1 course", Toast.LENGTH_SHORT).show()
            }
        } else {
            etBatchName.error = "Enter Batch Name"
        }
    }

    /**
     * Mirrors callRegisterBatchAPI for edit mode, using selectedCourseIDsV2 and sending the batch
     * id with the form values.
     */
    private fun callUpdateBatchAPI() {
        val batchCode = etBatchName.text.toString()

        if (batchCode.isNotBlank()) {

            val selectedCourses = ArrayList<String>()
            for (courseID in selectedCourseIDsV2) {

                selectedCourses.add(courseOfferedListV2[courseID]._id!!)
            }

            if (selectedCourses.isNotEmpty()) {

                val batch = ReqBatchUpdate(
                    currentBatch?._id,
                    selectedCourses,
                    cbInstantApprove.isChecked,
                    !switchPrivateBatch.isChecked,
                    batchCode
                )
                batchViewModel.updateBatch(batch)


                // The result goes back to the caller through setResult with the rebuilt batch and
                // its id as extras, instead of starting a new screen.
                batchViewModel.batchUpdateResponse().observe(this, Observer {
                    Toast.makeText(this, "Batch updated successfully", Toast.LENGTH_SHORT)
                        .show()

                    // Fields the form doesn't edit (id, batchCode, deletedAt, users) come from
                    // currentBatch; the rest come from the form.
                    val currentBatchData = Batche(
                        currentBatch?._id,
                        currentBatch?.batchCode,
                        selectedCourses,
                        currentBatch?.deletedAt,
                        cbInstantApprove.isChecked,
                        !switchPrivateBatch.isChecked,
                        batchCode,
                        currentBatch?.users
                    )

                    val intent = Intent(this, BatchManageActivity::class.java).apply {
                        putExtra("current_batch", currentBatchData)
                        putExtra("batchID", currentBatchData._id)
                    }
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                })

                batchViewModel.batchLoader().observe(this, Observer {
                    if (it) {
                        pbBatchLoader.visibility = View.VISIBLE
                        btnCreateBatch.visibility = View.GONE
                    } else {
                        pbBatchLoader.visibility = View.GONE
                        btnCreateBatch.visibility = View.VISIBLE
                    }
                })
                // Errors are shown by the observer that callLinkedCoursesAPI registers in onCreate.

            } else {
                Toast.makeText(this, "Select at least 1 course", Toast.LENGTH_SHORT).show()
            }
        } else {
            etBatchName.error = "Enter Batch Name"
        }
    }

    /**
     * Resets the companion slot to a no-op only if it still holds this instance's callback, so a
     * newer instance's callback is left in place.
     */
    override fun onDestroy() {
        super.onDestroy()
        batchViewModel.disposeElements()
        if (removeCourseInterface === ownRemoveCourseInterface) {
            removeCourseInterface = object : RemoveCourseInterface {
                override fun onRemove(courseOfferedItem: CourseOfferedItem) {}
                override fun onRemoveV2(courseV2: CourseOfferedV2) {}
            }
        }
    }

    /**
     * Course-tag removal callback: onRemove updates the add-mode lists and onRemoveV2 the
     * edit-mode lists.
     */
    interface RemoveCourseInterface {

        fun onRemove(courseOfferedItem: CourseOfferedItem)

        fun onRemoveV2(courseV2: CourseOfferedV2)
    }


    companion object {
        /**
         * lateinit, so reading it before any setupUI has run throws. After this activity is
         * destroyed it holds a no-op instead of this activity's callback.
         */
        lateinit var removeCourseInterface: RemoveCourseInterface
    }
}
