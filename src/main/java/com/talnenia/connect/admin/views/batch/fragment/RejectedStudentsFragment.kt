/*
 * Shows the students of a batch whose membership in the organisation stored in preferences is
 * inactive and self-registered, or an empty-state panel when there are none. The list given to the
 * constructor travels through the fragment arguments, and onViewCreated filters it, hides the
 * progress bar and fills the RecyclerView with a PendingStudentAdapter. The restore-all button
 * sends the id of every shown student to the static interface held by PendingStudentsActivity.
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

class RejectedStudentsFragment(studentsList: List<RespStudentsInBatch.User> = emptyList()) : Fragment() {
    // Kept in the arguments, which the system hands back to the page that it recreates after a
    // rotation or a restart.
    init { arguments = Bundle().apply { putParcelableArrayList("studentsList", ArrayList(studentsList)) } }
    /**
     * Reads the list back from the arguments on every access instead of keeping the constructor
     * value, so a recreated fragment still sees it; the !! throws if the key is absent.
     */
    private val studentsList get() = requireArguments().getParcelableArrayList<RespStudentsInBatch.User>("studentsList")!!
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_students_rejected, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val orgId = Prefs.getString("my_organization", "")

        // Inactive, self-registered memberships in the current organisation count as rejected
        val rejectedStudents = mutableListOf<RespStudentsInBatch.User>()
        // A student is added once for each matching organisation entry, so two matching entries
        // list that student twice; the !! throws when users or organisations is null.
        studentsList.forEach { student ->
            student.users?.organisations!!.forEach {
                if (it?.orgId == orgId && it?.active == false && it?.isSelfRegistered == true)
                    rejectedStudents.add(student)
            }
        }

        // The progress bar is hidden in both branches, since the filtering above has already
        // finished by this point.
        requireView().findViewById<ProgressBar>(R.id.pbPending).visibility = View.GONE

        if (rejectedStudents.isEmpty()) {
            requireView().findViewById<RecyclerView>(R.id.rvRejectedStudents).visibility =
                View.GONE
            requireView().findViewById<LinearLayout>(R.id.llNoItemError).visibility = View.VISIBLE
        } else {
            // The adapter is null when the fragment has no context, which leaves the list without
            // an adapter.
            val rejectedStudentAdapter = context?.let {
                PendingStudentAdapter(
                    rejectedStudents,
                    it,
                    1
                )
            }
            requireView().findViewById<RecyclerView>(R.id.rvRejectedStudents).adapter =
                rejectedStudentAdapter
            requireView().findViewById<RecyclerView>(R.id.rvRejectedStudents).visibility =
                View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.llNoItemError).visibility = View.GONE

            requireView().findViewById<MaterialButton>(R.id.btnRestoreAll)
                .setOnClickListener {
                    PendingStudentsActivity.pendingStudentsInterface.onRestoreAll(
                        extractIDs(
                            rejectedStudents
                        )
                    )
                }

        }
    }

    /**
     * Keeps the order of the list, so the ids line up with the shown rows; throws if a user or its
     * _id is null.
     */
    private fun extractIDs(list: MutableList<RespStudentsInBatch.User>): ArrayList<String> {
        val idList = ArrayList<String>()
        list.forEach {
            idList.add(it.users?._id!!)
        }

        return idList
    }
}
