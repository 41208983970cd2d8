/*
 * Shows a batch's students who have an active, self-registered membership in the organisation
 * saved in preferences, and offers one button to approve them all. The student list comes in
 * through the constructor, is stored in the arguments, and is read back from there on each access.
 * onViewCreated filters the list, then either shows the empty-state layout or binds the result to
 * a PendingStudentAdapter. It also wires the approve-all button, which sends the students' ids to
 * PendingStudentsActivity's static interface.
 */
package com.talnenia.connect.admin.views.batch.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.connect.talnenia.R
import com.google.android.material.button.MaterialButton
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.admin.model.batch.RespStudentsInBatch
import com.talnenia.connect.admin.views.batch.activity.PendingStudentsActivity
import com.talnenia.connect.admin.views.batch.adapter.PendingStudentAdapter

class ApprovedStudentsFragment(studentsList: List<RespStudentsInBatch.User> = emptyList()): Fragment() {
    // Kept in the arguments, which the system hands back to the page that it recreates after a
    // rotation or a restart.
    init { arguments = Bundle().apply { putParcelableArrayList("studentsList", ArrayList(studentsList)) } }
    /**
     * Reads and unparcels the arguments on every access; the key is always written in init, so the
     * list is never null.
     */
    private val studentsList get() = requireArguments().getParcelableArrayList<RespStudentsInBatch.User>("studentsList")!!

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_students_approved, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val organizationID = Prefs.getString("my_organization", "")
        val pendingStudents = ArrayList<RespStudentsInBatch.User>()
        // Keep students that are active and self-registered in the current organisation
        for (student in studentsList) {
            // A student whose users or organisations is null throws here instead of being skipped.
            // A student is added once per matching organisation entry, so two matching entries add
            // the same student twice.
            for (organisation in student.users?.organisations!!) {
                if (organisation?.orgId == organizationID) {
                    if (organisation?.active == true) {
                        if (organisation.isSelfRegistered == true) {
                            pendingStudents.add(student)
                        }
                    }
                }
            }
        }

        // The progress bar is hidden in both branches, because the data is already in hand.
        val progressBar = requireView().findViewById<ProgressBar>(R.id.pbPending)
        progressBar.visibility = View.GONE
        if (pendingStudents.isEmpty()) {
            val errorText = requireView().findViewById<RecyclerView>(R.id.rvApprovedStudents)
            errorText.visibility = View.GONE
            val noItemTextView = requireView().findViewById<LinearLayout>(R.id.llNoItemError)
            noItemTextView.visibility = View.VISIBLE
        } else {
            // The adapter is null when there is no context, which leaves the list without items.
            val pendingStudentsAdapter = context?.let { PendingStudentAdapter(pendingStudents, it, 0) }
            val recyclerView = requireView().findViewById<RecyclerView>(R.id.rvApprovedStudents)
            recyclerView.adapter = pendingStudentsAdapter
            val rv = requireView().findViewById<RecyclerView>(R.id.rvApprovedStudents)
            rv.visibility = View.VISIBLE
            val noItemTextView = requireView().findViewById<LinearLayout>(R.id.llNoItemError)
            noItemTextView.visibility = View.GONE
            val approveAllButton = requireView().findViewById<MaterialButton>(R.id.btnApproveAll)
            // The listener captures the list filtered at view creation, so it sends exactly the
            // ids on screen.
            approveAllButton.setOnClickListener {
                PendingStudentsActivity.pendingStudentsInterface.onApproveAll(extractIDs(pendingStudents))
            }
        }

    }

    private fun extractIDs(studentList: List<RespStudentsInBatch.User>): ArrayList<String> {
        val studentsIDs = ArrayList<String>()
        for (student in studentList) {
            // Throws if a student has no users or no _id, so the whole approve-all tap fails.
            studentsIDs.add(student.users?._id!!)
        }
        return studentsIDs
    }


}
