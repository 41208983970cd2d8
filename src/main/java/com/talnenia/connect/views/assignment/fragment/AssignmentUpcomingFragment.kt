/*
 * Shows the upcoming assignments it is given in a vertical list, or a no-items message when that
 * list is empty. The list is parcelled into the fragment's arguments at construction, and the
 * upcomingList getter reads it back. onViewCreated hides the progress bar and then shows either
 * the list, through AssignmentUpcomingAdapter, or the llNoItemError view.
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
import com.talnenia.connect.views.assignment.adapter.AssignmentUpcomingAdapter
import kotlinx.android.synthetic.main.fragment_assignment_upcoming.*

class AssignmentUpcomingFragment(upcomingList: List<RespFetchStudentAssignment.Upcoming> = emptyList()) : Fragment() {
    // Kept in the arguments, which the system hands back to the page that it recreates after a
    // rotation or a restart.
    init { arguments = Bundle().apply { putParcelableArrayList("upcomingList", ArrayList(upcomingList)) } }
    // This re-reads the Bundle on every access. The !! throws if the "upcomingList" entry is
    // absent.
    private val upcomingList get() = requireArguments().getParcelableArrayList<RespFetchStudentAssignment.Upcoming>("upcomingList")!!

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_assignment_upcoming, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The list is already in hand, so there is nothing to wait for and the progress bar goes
        // away at once.
        pb.visibility = View.GONE
        if (upcomingList.isEmpty()){
            llNoItemError.visibility = View.VISIBLE
            rvAssignmentUpcoming.visibility = View.GONE
        } else{
            llNoItemError.visibility = View.GONE
            rvAssignmentUpcoming.layoutManager = LinearLayoutManager(context)
            // A null context leaves the RecyclerView with no adapter, even though it is still made
            // visible on the next line.
            rvAssignmentUpcoming.adapter = context?.let { AssignmentUpcomingAdapter(upcomingList, it) }
            rvAssignmentUpcoming.visibility = View.VISIBLE
        }
    }
}
