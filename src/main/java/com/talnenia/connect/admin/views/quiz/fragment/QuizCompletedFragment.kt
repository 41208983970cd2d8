/*
 * Shows completed quizzes with a placeholder when there are none, and lets a row's action clone
 * its quiz through the injected AdminQuizViewModel. The constructor's list is kept in the
 * arguments bundle and read through the list property. onViewCreated first observes the clone
 * result, then passes a non-null list to setRv. setRv binds an AdminQuizAdapter in completed mode
 * whose click callback looks up the quiz at the tapped position and asks the view model to clone
 * it by its id.
 */
package com.talnenia.connect.admin.views.quiz.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.connect.talnenia.R
import com.talnenia.connect.admin.model.quiz.OngoingItem
import com.talnenia.connect.admin.utility.EventListeners
import com.talnenia.connect.admin.views.quiz.adapter.AdminQuizAdapter
import com.talnenia.connect.admin.views.quiz.viewmodel.AdminQuizViewModel

import org.koin.android.ext.android.inject

class QuizCompletedFragment(list:List<OngoingItem>? = null) : Fragment() {
    // Kept in the arguments, which the system hands back to the page that it recreates after a
    // rotation or a restart.
    init { arguments = Bundle().apply { putSerializable("list", list?.let { ArrayList(it) }) } }
    /**
     * A null list is stored as null, so the cast allows null and callers must check it.
     */
    @Suppress("UNCHECKED_CAST")
    val list get() = requireArguments().getSerializable("list") as List<OngoingItem>?

    private val adminQuizViewModel : AdminQuizViewModel by inject()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        var view = inflater.inflate(com.connect.talnenia.R.layout.fragment_quiz_completed, container, false)


        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The fragment is the lifecycle owner, so updates stop once it is destroyed.
        adminQuizViewModel.quizCloneSuccess().observe(this, Observer {
        })
        // setRv throws on null, so a null list leaves the inflated view without an adapter or a
        // placeholder change.
        if (list != null) setRv(list)
    }

    fun setRv(list: List<OngoingItem>?) {
        if(list ==null) throw NullPointerException()

        // An empty list shows the placeholder but still gets an adapter below.
        if (list.isEmpty()){
            requireView().findViewById<LinearLayout>(R.id.llnoCompletedQuiz).visibility = View.VISIBLE

        }else{
            requireView().findViewById<LinearLayout>(R.id.llnoCompletedQuiz).visibility = View.GONE


        }

        requireView().findViewById<RecyclerView>(R.id.rvQuiz).layoutManager =
            LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.rvQuiz).adapter =
            context?.let { AdminQuizAdapter(it, list, "completed",object :EventListeners{
                override fun click(pos: Int) {
                    // Throws if the quiz has no details or no id, since both are asserted
                    // non-null.
                    adminQuizViewModel.cloneQuiz(list[pos].quizDetails!!._id!!)

                }
            }) }
    }
}
