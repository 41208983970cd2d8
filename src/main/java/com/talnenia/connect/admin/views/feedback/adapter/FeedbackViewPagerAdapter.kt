/*
 * Supplies the survey pages to a ViewPager2. The start page, the first three questions, the
 * comments page and the finish page each have their own fragment, and FeedbackFragmentChoice fills
 * positions 4 to 8.
 */
package com.talnenia.connect.admin.views.feedback.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.talnenia.connect.admin.views.feedback.fragment.FeedbackFragmentChoice
import com.talnenia.connect.admin.views.feedback.fragment.FeedbackFragmentFinish
import com.talnenia.connect.admin.views.feedback.fragment.FeedbackFragmentNine
import com.talnenia.connect.admin.views.feedback.fragment.FeedbackFragmentOne
import com.talnenia.connect.admin.views.feedback.fragment.FeedbackFragmentStart
import com.talnenia.connect.admin.views.feedback.fragment.FeedbackFragmentThree
import com.talnenia.connect.admin.views.feedback.fragment.FeedbackFragmentTwo

/**
 * The eleven pages of the feedback survey, in the order AdminFeedbackActivity moves through them.
 */
class FeedbackViewPagerAdapter(fa: FragmentActivity) : FragmentStateAdapter(fa) {
    /**
     * Must stay one more than the highest position handled below. Position 10 is the last page.
     */
    override fun getItemCount(): Int = 11

    override fun createFragment(position: Int): Fragment {
        // Any position not listed, which means 4 to 8 here, becomes a choice page that is told its
        // own position and picks its question from it. For example, 6 gives the responsiveness
        // question.
        return when (position) {
            0 -> FeedbackFragmentStart()
            1 -> FeedbackFragmentOne()
            2 -> FeedbackFragmentTwo()
            3 -> FeedbackFragmentThree()
            9 -> FeedbackFragmentNine()
            10 -> FeedbackFragmentFinish()
            else -> FeedbackFragmentChoice(position)
        }
    }
}
