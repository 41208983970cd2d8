/*
 * Shows the completed assignments it is given in a vertical list, or a no-items message when that
 * list is empty. The constructor copies the list into the fragment's argument Bundle, and the
 * completedList getter reads it back from there. Once the view exists, onViewCreated hides the
 * progress bar and picks which of the two views to show.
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
import com.talnenia.connect.views.assignment.adapter.AssignmentCompletedAdapter
import kotlinx.android.synthetic.main.fragment_assignment_completed.*

class AssignmentCompletedFragment(completedList: List<RespFetchStudentAssignment.Completed> = emptyList()) : Fragment() {
    // Kept in the arguments, which the system hands back to the page that it recreates after a
    // rotation or a restart.
    init { arguments = Bundle().apply { putParcelableArrayList("completedList", ArrayList(completedList)) } }
    // Every access reads the Bundle again, not a cached field. The !! throws if the arguments hold
    // no "completedList" entry.
    private val completedList get() = requireArguments().getParcelableArrayList<RespFetchStudentAssignment.Completed>("completedList")!!

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_assignment_completed, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The data arrives through the constructor, so there is nothing to load and the spinner is
        // hidden straight away.
        pb.visibility = View.GONE
        // An empty list shows the llNoItemError placeholder, and the RecyclerView is hidden.
        if (completedList.isEmpty()){
            rvAssignmentCompleted.visibility = View.GONE
            llNoItemError.visibility = View.VISIBLE
        } else{
            llNoItemError.visibility = View.GONE
            rvAssignmentCompleted.layoutManager = LinearLayoutManager(context)
            // If context is null, no adapter is set and the list shows no rows.
            rvAssignmentCompleted.adapter = context?.let { AssignmentCompletedAdapter(completedList, it) }
            rvAssignmentCompleted.visibility = View.VISIBLE
        }
    }
}
