/*
 * Supplies three ViewPager2 pages of student assignments: ongoing, upcoming and completed. Each
 * page is a fragment that receives the list for its tab when it is created. The three lists are
 * fixed when the adapter is built.
 */
package com.talnenia.connect.views.assignment.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.talnenia.connect.admin.model.assignment.RespFetchStudentAssignment
import com.talnenia.connect.views.assignment.fragment.AssignmentCompletedFragment
import com.talnenia.connect.views.assignment.fragment.AssignmentOngoingFragment
import com.talnenia.connect.views.assignment.fragment.AssignmentUpcomingFragment

class AssignmentViewPagerAdapter(
    fragmentActivity: FragmentActivity, private val ongoingList: List<RespFetchStudentAssignment.Ongoing>,
                                 private val upcomingList: List<RespFetchStudentAssignment.Upcoming>,
                                 private val completedList: List<RespFetchStudentAssignment.Completed>
)
    : FragmentStateAdapter(fragmentActivity) {

    override fun createFragment(position: Int): Fragment {
        // The order fixes which tab is which. Position 0 is ongoing and 1 is upcoming, and every
        // other position, which in practice is 2, falls to completed.
        return when(position){
            0 -> AssignmentOngoingFragment(ongoingList)
            1 -> AssignmentUpcomingFragment(upcomingList)
            else -> AssignmentCompletedFragment(completedList)
        }
    }

    /**
     * A fixed count of three pages keeps createFragment's positions in the range 0 to 2.
     */
    override fun getItemCount() = 3
}
