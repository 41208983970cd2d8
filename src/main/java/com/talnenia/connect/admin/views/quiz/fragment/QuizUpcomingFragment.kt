/*
 * Shows the upcoming quizzes from the list it was built with in a RecyclerView, with an
 * empty-state layout when that list has no items, and lets each row start a delete. A row click
 * records its index and opens DeleteConfirmationFragment. The dialog's answer arrives as an
 * AdminDeleteEvent on the EventBus, which reaches this page only between onStart and onStop. A
 * confirmed delete is sent to the view model for the quiz at the recorded index, and a restore
 * success shows a toast and posts RefreshQuiz.
 */
package com.talnenia.connect.admin.views.quiz.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.connect.talnenia.R
import com.talnenia.connect.admin.model.quiz.OngoingItem
import com.talnenia.connect.admin.utility.EventListeners
import com.talnenia.connect.admin.views.main.fragment.DeleteConfirmationFragment
import com.talnenia.connect.admin.views.quiz.adapter.AdminQuizAdapter
import com.talnenia.connect.admin.views.quiz.viewmodel.AdminQuizViewModel
import com.talnenia.connect.utils.events.AdminDeleteEvent
import com.talnenia.connect.utils.events.RefreshQuiz
import kotlinx.android.synthetic.main.fragment_quiz_upcoming.view.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.koin.android.ext.android.inject

class QuizUpcomingFragment(list: List<OngoingItem>? = null) : Fragment() {
    // Kept in the arguments, which the system hands back to the page that it recreates after a
    // rotation or a restart.
    init { arguments = Bundle().apply { putSerializable("list", list?.let { ArrayList(it) }) } }
    @Suppress("UNCHECKED_CAST")
    val list get() = requireArguments().getSerializable("list") as List<OngoingItem>?

    private val adminQuizViewModel by inject<AdminQuizViewModel>()
    /**
     * Index of the last clicked row, and -1 until a row is clicked; onMessageEvent reads it to
     * pick the quiz to delete.
     */
    var position: Int = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_quiz_upcoming, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs here rather than in onCreate because setRv reaches the layout through requireView,
        // which needs the view to exist.
        if (list != null) setRv(list)
        // The observer is bound to the fragment's lifecycle, and each success shows the result's
        // message and posts RefreshQuiz.
        adminQuizViewModel.quizRestoreSuccess().observe(this, Observer {
            Toast.makeText(context, it.message, Toast.LENGTH_SHORT).show()
            EventBus.getDefault().post(RefreshQuiz())
        })
    }

    /**
     * A null list throws NullPointerException; an empty list shows llnoUpcommingQuiz and still
     * attaches an adapter with no rows.
     */
    fun setRv(list: List<OngoingItem>?) {

        if (list != null) {
            if (list.isEmpty()) {
                requireView().llnoUpcommingQuiz.visibility = View.VISIBLE
            } else {
                requireView().llnoUpcommingQuiz.visibility = View.GONE
            }
        } else {
            throw NullPointerException()
        }
        requireView().rvQuiz.layoutManager = LinearLayoutManager(context)
        // When the fragment has no context, the adapter is set to null.
        requireView().rvQuiz.adapter = context?.let {
            AdminQuizAdapter(
                it,
                list,
                "upcoming",
                object : EventListeners {
                    // The click only stores the index and opens the dialog; the delete waits for
                    // the AdminDeleteEvent.
                    override fun click(pos: Int) {
                        position = pos
                        val deleteConfirmationFragment = DeleteConfirmationFragment(1)
                        deleteConfirmationFragment.show(
                            activity!!.supportFragmentManager,
                            "Delete Batch"
                        )
                    }
                })
        }
    }

    /**
     * Delivered on the main thread, and only while this fragment is registered.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: AdminDeleteEvent) {

        // Deletes the quiz picked in the adapter's click once the dialog confirms
        if (event.delete) {
            // Uses the index stored by the last click against the list as read from the arguments
            // now.
            adminQuizViewModel.deleteQuiz(list!![position].quizDetails!!._id!!)
        }
    }

    override fun onStart() {
        super.onStart()
        // Paired with unregister in onStop, so events arrive only while the page is started.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

}
