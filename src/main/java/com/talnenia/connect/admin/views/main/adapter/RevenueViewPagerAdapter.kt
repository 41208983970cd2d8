/*
 * Supplies four revenue pages to a ViewPager2, building a new fragment for each position as the
 * pager requests it.
 */
package com.talnenia.connect.admin.views.main.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

import com.talnenia.connect.admin.views.main.fragment.RevenueDayFragment
import com.talnenia.connect.admin.views.main.fragment.RevenueMonthFragment
import com.talnenia.connect.admin.views.main.fragment.RevenueWeekFragment
import com.talnenia.connect.admin.views.main.fragment.RevenueYearFragment

class RevenueViewPagerAdapter(fragmentActivity: FragmentActivity) :
    FragmentStateAdapter(fragmentActivity) {

    override fun createFragment(position: Int): Fragment {
        // Page order is month, week, day, then year; since getItemCount returns 4, the else branch
        // is reached only at position 3.
        return when (position) {
            0 -> {
                RevenueMonthFragment()
            }
            1 -> {
                RevenueWeekFragment()
            }
            2 -> {
                RevenueDayFragment()
            }
            else -> {
                RevenueYearFragment()
            }
        }
    }

    override fun getItemCount(): Int = 4

}
