/*
 * Backs a three-page ViewPager2 that builds the ongoing, upcoming and completed assignment
 * fragments in that order. All three get the same RespShowAssignment passed to this adapter.
 */
package com.talnenia.connect.admin.views.assignment.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

import com.talnenia.connect.admin.model.assignment.RespShowAssignment
import com.talnenia.connect.admin.views.assignment.fragment.CompletedAssignmentFragment
import com.talnenia.connect.admin.views.assignment.fragment.OngoingAssignmentFragment
import com.talnenia.connect.admin.views.assignment.fragment.UpcomingAssignmentFragment

/**
 * The activity must be non-null, because the !! in the superclass call throws during construction
 * otherwise.
 */
class AssignmentsPager(
    fragmentActivity: FragmentActivity?,
    val respShowAssignment: RespShowAssignment
) : FragmentStateAdapter(fragmentActivity!!) {
    override fun createFragment(position: Int): Fragment {
        var browseListsCopy: Fragment? = null
        when (position) {
            0 -> browseListsCopy = OngoingAssignmentFragment(respShowAssignment)
            1 -> browseListsCopy = UpcomingAssignmentFragment(respShowAssignment)
            2 -> browseListsCopy = CompletedAssignmentFragment(respShowAssignment)
        }
        // A position outside 0 to 2 would leave the fragment null and make the !! throw. Returning
        // 3 from getItemCount keeps ViewPager2 inside that range.
        return browseListsCopy!!
    }

    override fun getItemCount(): Int {
        return 3
    }
}
