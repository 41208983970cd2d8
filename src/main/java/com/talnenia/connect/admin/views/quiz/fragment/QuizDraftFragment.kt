/*
 * Lists the draft quizzes kept in the fragment arguments and lets the admin delete one after a
 * confirmation dialog. A row tap stores its index in position and opens
 * DeleteConfirmationFragment. While the page is started it is registered on the default EventBus,
 * and a QuizDeleteEvent with delete set calls deleteQuiz for the stored row. The view model's
 * restore-result stream is observed to show a toast and post RefreshQuiz.
 */
package com.talnenia.connect.admin.views.quiz.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.connect.talnenia.R
import com.talnenia.connect.admin.model.quiz.DeletedItem
import com.talnenia.connect.admin.utility.EventListeners
import com.talnenia.connect.admin.views.main.fragment.DeleteConfirmationFragment
import com.talnenia.connect.admin.views.quiz.adapter.AdminDeletedQuizAdapter
import com.talnenia.connect.admin.views.quiz.viewmodel.AdminQuizViewModel
import com.talnenia.connect.utils.events.QuizDeleteEvent
import com.talnenia.connect.utils.events.RefreshQuiz
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.koin.android.ext.android.inject

class QuizDraftFragment(list: List<DeletedItem>? = null) : Fragment() {
    // Kept in the arguments, which the system hands back to the page that it recreates after a
    // rotation or a restart.
    init { arguments = Bundle().apply { putSerializable("list", list?.let { ArrayList(it) }) } }
    @Suppress("UNCHECKED_CAST")
    val list get() = requireArguments().getSerializable("list") as List<DeletedItem>?

    var position = -1

    private val adminQuizViewModel by inject<AdminQuizViewModel>()
    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_quiz_draft, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The toast shows fixed text rather than the result's message. RefreshQuiz is posted so
        // that its subscribers can reload.
        adminQuizViewModel.quizRestoreSuccess().observe(this, Observer { quiz ->
            Toast.makeText(context, "Quiz Delete Successfully", Toast.LENGTH_SHORT).show()
            EventBus.getDefault().post(RefreshQuiz())
        })
        if (list != null) setRv(list)
    }

    /**
     * The list must be non-null and the view must already exist, or this throws. An empty list
     * shows llnoDraftQuiz and a non-empty one hides it.
     */
    fun setRv(list: List<DeletedItem>?) {
        if (list!!.isEmpty())

            requireView().findViewById<LinearLayout>(R.id.llnoDraftQuiz).visibility = View.VISIBLE
        else
            requireView().findViewById<LinearLayout>(R.id.llnoDraftQuiz).visibility = View.GONE
        requireView().findViewById<RecyclerView>(R.id.rvQuiz).layoutManager =
            LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.rvQuiz).adapter = context?.let {
            AdminDeletedQuizAdapter(

                it, list, "draft", object : EventListeners {
                    override fun click(pos: Int) {
                        position = pos
                        // The dialog uses the activity's fragment manager, so a tap while detached
                        // throws. Nothing is deleted here; deletion waits for a QuizDeleteEvent in
                        // onMessageEvent.
                        DeleteConfirmationFragment(2).show(

                            activity?.supportFragmentManager
                                ?: throw NullPointerException(),
                            "Delete Quiz"
                        )
                    }
                })
        }
    }

    /**
     * Runs on the main thread, and nothing happens when delete is false. For example, a tap on the
     * third row sets position to 2, and the following event deletes list[2]._id. A null list or id
     * throws.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: QuizDeleteEvent) {
        if (event.delete)
            adminQuizViewModel.deleteQuiz(list?.get(position)?._id ?: throw NullPointerException())
    }

    /**
     * Registering in onStart and unregistering in onStop keeps the calls paired. Events are then
     * handled only while the page is started, and a later onStart does not register the same
     * object twice.
     */
    override fun onStart() {
        super.onStart()
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }
}
