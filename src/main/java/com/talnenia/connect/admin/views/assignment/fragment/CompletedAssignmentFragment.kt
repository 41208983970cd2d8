/*
 * Shows the completed assignments from a RespShowAssignment in a RecyclerView inflated from
 * fragment_assignment_list. The response goes from the constructor into the arguments Bundle, and
 * the respShowAssignment getter reads it back, so the response is only ever used from the Bundle.
 * onViewCreated takes the completed list, drops null entries, and binds AssignmentListAdapter with
 * flag 2.
 */
package com.talnenia.connect.admin.views.assignment.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import com.connect.talnenia.R
import com.talnenia.connect.admin.model.assignment.OngoingItem
import com.talnenia.connect.admin.model.assignment.RespShowAssignment
import com.talnenia.connect.admin.views.assignment.adapter.AssignmentListAdapter

/**
 * Completed tab of AssignmentActivity: lists respShowAssignment.completed (adapter flag 2).
 */
class CompletedAssignmentFragment(respShowAssignment: RespShowAssignment = RespShowAssignment()) : Fragment() {
    // Kept in the arguments, which the system hands back to the page that it recreates after a
    // rotation or a restart.
    init { arguments = Bundle().apply { putSerializable("respShowAssignment", respShowAssignment) } }
    /**
     * Deserialises from the Bundle on every access; the cast throws if the key holds a value of
     * another type.
     */
    val respShowAssignment get() = requireArguments().getSerializable("respShowAssignment") as RespShowAssignment

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_assignment_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A null completed list becomes an empty list, so the adapter always gets a list; for
        // example, [a, null, b] becomes [a, b].
        val list = respShowAssignment.completed?.filterNotNull() ?: listOf<OngoingItem>()
        view.findViewById<RecyclerView>(R.id.rvAssignmentList).adapter =
            AssignmentListAdapter(requireContext(), list, 2)
    }
}
