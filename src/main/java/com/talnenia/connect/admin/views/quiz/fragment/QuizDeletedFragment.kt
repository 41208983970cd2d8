/*
 * Shows the deleted quizzes kept in the fragment arguments as a list and lets the admin restore
 * one. After the view exists it observes the view model's restore result and binds the rows with
 * setRv. A row tap calls restoreQuiz with that row's id. Each restore result shows the result's
 * message in a toast and posts RefreshQuiz on the default EventBus.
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
import com.talnenia.connect.admin.views.quiz.adapter.AdminDeletedQuizAdapter
import com.talnenia.connect.admin.views.quiz.viewmodel.AdminQuizViewModel
import com.talnenia.connect.utils.events.RefreshQuiz
import org.greenrobot.eventbus.EventBus
import org.koin.android.ext.android.inject

class QuizDeletedFragment(list: List<DeletedItem>? = null) : Fragment() {
    // Kept in the arguments, which the system hands back to the page that it recreates after a
    // rotation or a restart.
    init { arguments = Bundle().apply { putSerializable("list", list?.let { ArrayList(it) }) } }
    /**
     * Read back from the arguments on each access, and null when the page was built without a
     * list.
     */
    @Suppress("UNCHECKED_CAST")
    val list get() = requireArguments().getSerializable("list") as List<DeletedItem>?

    private val adminQuizViewModel by inject<AdminQuizViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_quiz_deleted, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The observer is tied to the fragment's lifecycle. Posting RefreshQuiz lets any
        // RefreshQuiz subscriber reload after a restore.
        adminQuizViewModel.quizRestoreSuccess().observe(this, Observer { quiz ->
            Toast.makeText(context, quiz.message, Toast.LENGTH_SHORT).show()
            EventBus.getDefault().post(RefreshQuiz())
        })

        if (list != null) setRv(list)
    }

    /**
     * Callers must pass a non-null list and call this only once the view exists, because
     * requireView throws otherwise. An empty list shows llnoDeletedQuiz and a non-empty one hides
     * it, and the rows are bound either way.
     */
    fun setRv(list: List<DeletedItem>?) {
        if (list!!.isEmpty())

            requireView().findViewById<LinearLayout>(R.id.llnoDeletedQuiz).visibility =
                View.VISIBLE
        else
            requireView().findViewById<LinearLayout>(R.id.llnoDeletedQuiz).visibility =
                View.GONE

        requireView().findViewById<RecyclerView>(R.id.rvQuiz).layoutManager =
            LinearLayoutManager(context)

        // The adapter is only built while the fragment has a context; without one it is set to
        // null and no rows show.
        requireView().findViewById<RecyclerView>(R.id.rvQuiz).adapter = context?.let {
            AdminDeletedQuizAdapter(

                it,
                list,
                "deleted",
                object : EventListeners {
                    override fun click(pos: Int) {
                        // pos indexes the same list given to the adapter, so the id restored is
                        // the tapped row's. A row whose _id is null throws instead of calling
                        // restoreQuiz.
                        adminQuizViewModel.restoreQuiz(list[pos]._id ?: throw NullPointerException())
                    }
                })
        }
    }
}
