/*
 * Supplies two ViewPager2 pages, web and mobile live tracking, and gives both the same StudentLive
 * list.
 */
package com.talnenia.connect.admin.views.quiz.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.talnenia.connect.admin.model.quiz.StudentLive
import com.talnenia.connect.admin.views.quiz.fragment.MobileLiveTrackFragment
import com.talnenia.connect.admin.views.quiz.fragment.WebLiveTrackFragment

/**
 * fa must be non-null; a null activity throws during construction.
 */
class LiveTrackPager(fa: FragmentActivity?, val list: List<StudentLive>) :
    FragmentStateAdapter(fa!!) {
    override fun createFragment(position: Int): Fragment {
        // Positions beyond 1 throw, and a getItemCount of 2 keeps them from being requested.
        return when (position) {
            0 -> WebLiveTrackFragment(list)
            1 -> MobileLiveTrackFragment(list)
            else -> throw NullPointerException()
        }
    }

    override fun getItemCount(): Int = 2
}
