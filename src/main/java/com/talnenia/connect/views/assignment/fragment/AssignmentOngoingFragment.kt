/*
 * Shows the ongoing assignments it is given in a vertical list, or a no-items message when that
 * list is empty. The list is stored in the argument Bundle when the fragment is constructed and
 * read back from there through the ongoingList getter. onViewCreated hides the progress bar and
 * switches between the list and the placeholder.
 */
package com.talnenia.connect.views.assignment.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.connect.talnenia.R
import com.talnenia.connect.admin.model.assignment.RespFetchStudentAssignment
import com.talnenia.connect.views.assignment.adapter.AssignmentOngoingAdapter
import kotlinx.android.synthetic.main.fragment_assignment_ongoing.*

class AssignmentOngoingFragment(ongoingList: List<RespFetchStudentAssignment.Ongoing> = emptyList()) : Fragment() {
    // Kept in the arguments, which the system hands back to the page that it recreates after a
    // rotation or a restart.
    init { arguments = Bundle().apply { putParcelableArrayList("ongoingList", ArrayList(ongoingList)) } }
    // Every access reads the arguments again, and the !! throws if "ongoingList" is missing from
    // them.
    private val ongoingList get() = requireArguments().getParcelableArrayList<RespFetchStudentAssignment.Ongoing>("ongoingList")!!

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_assignment_ongoing, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        pb.visibility = View.GONE
        // When the list is empty, the placeholder replaces the RecyclerView.
        if (ongoingList.isEmpty()){
            rvAssignmentOngoing.visibility = View.GONE
            llNoItemError.visibility = View.VISIBLE
        } else{
            // This branch never sets the RecyclerView's visibility, so the list takes whatever
            // visibility the layout declares.
            llNoItemError.visibility = View.GONE
            rvAssignmentOngoing.layoutManager = LinearLayoutManager(context)
            // With a null context the adapter stays unset.
            rvAssignmentOngoing.adapter = context?.let { AssignmentOngoingAdapter(ongoingList, it) }
        }
    }
}
