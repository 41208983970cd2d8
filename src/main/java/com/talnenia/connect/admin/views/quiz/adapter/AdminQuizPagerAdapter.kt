/*
 * Supplies the five quiz tabs of a ViewPager2, handing each tab's fragment its own part of a
 * single Quiz object.
 */
package com.talnenia.connect.admin.views.quiz.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.talnenia.connect.admin.model.quiz.Quiz
import com.talnenia.connect.admin.views.quiz.fragment.QuizCompletedFragment
import com.talnenia.connect.admin.views.quiz.fragment.QuizDeletedFragment
import com.talnenia.connect.admin.views.quiz.fragment.QuizDraftFragment
import com.talnenia.connect.admin.views.quiz.fragment.QuizOngoingFragment
import com.talnenia.connect.admin.views.quiz.fragment.QuizUpcomingFragment

/**
 * The activity may be passed as null, but a null activity throws at once because it is forced to
 * non-null for FragmentStateAdapter.
 */
class AdminQuizPagerAdapter(fa: FragmentActivity?, val quiz: Quiz) :
    FragmentStateAdapter(fa!!) {
    override fun createFragment(position: Int): Fragment {
        // Tab order is ongoing, upcoming, completed, deleted, drafts; a getItemCount of 5 keeps
        // requests within 0 to 4.
        return when (position) {
            0 -> QuizOngoingFragment(quiz.ongoing)
            1 -> QuizUpcomingFragment(quiz.upcoming)
            2 -> QuizCompletedFragment(quiz.completed)
            3 -> QuizDeletedFragment(quiz.deleted)
            4 -> QuizDraftFragment(quiz.drafts)
            else -> throw NullPointerException()
        }
    }

    override fun getItemCount(): Int = 5
}
