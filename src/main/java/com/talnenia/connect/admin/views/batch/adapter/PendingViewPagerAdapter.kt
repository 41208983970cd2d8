/*
 * Feeds a two-page ViewPager2 and hands the same student list to the fragment on each page.
 */
package com.talnenia.connect.admin.views.batch.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

import com.talnenia.connect.admin.model.batch.RespStudentsInBatch
import com.talnenia.connect.admin.views.batch.fragment.ApprovedStudentsFragment
import com.talnenia.connect.admin.views.batch.fragment.RejectedStudentsFragment

class PendingViewPagerAdapter(
    fragmentActivity: FragmentActivity,
    private val studentsList: List<RespStudentsInBatch.User>
) : FragmentStateAdapter(fragmentActivity) {
    override fun getItemCount(): Int {
        return 2
    }

    /**
     * Position 0 builds ApprovedStudentsFragment and position 1 builds RejectedStudentsFragment.
     * Any other position also gets RejectedStudentsFragment, though getItemCount only ever asks
     * for 0 and 1.
     */
    override fun createFragment(position: Int): Fragment {
        return when(position) {
            0 -> ApprovedStudentsFragment(studentsList)
            1 -> RejectedStudentsFragment(studentsList)
            else -> RejectedStudentsFragment(studentsList)
        }
    }
}
