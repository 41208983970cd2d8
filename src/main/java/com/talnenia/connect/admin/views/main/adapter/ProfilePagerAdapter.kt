/*
 * Supplies the two pages of a profile ViewPager2, creating a coaching-info fragment at position 0
 * and a personal-info fragment at position 1.
 */
package com.talnenia.connect.admin.views.main.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

import com.talnenia.connect.admin.views.main.fragment.CoachingInfoFragment
import com.talnenia.connect.admin.views.main.fragment.PersonalInfoFragment

/**
 * The activity must not be null; the !! throws before the adapter is built.
 */
class ProfilePagerAdapter(fragmentActivity: FragmentActivity?) :
    FragmentStateAdapter(fragmentActivity!!) {
    override fun getItemCount(): Int = 2

    override fun createFragment(position: Int): Fragment =
        when (position) {
            0 -> CoachingInfoFragment()
            1 -> PersonalInfoFragment()
            else -> throw NullPointerException()
        }
}
