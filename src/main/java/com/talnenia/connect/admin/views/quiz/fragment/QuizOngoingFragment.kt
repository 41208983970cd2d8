/*
 * Shows the ongoing quizzes kept in the fragment arguments and opens QuizActionsActivity for a
 * tapped one. Once the view exists, setRv hides the progress bar, toggles the empty-state panel
 * and binds the rows to AdminQuizAdapter. A tap packs that item and the type "ongoing" into a
 * Bundle and hands it to RouteManager.startRoute.
 */
package com.talnenia.connect.admin.views.quiz.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.connect.talnenia.R
import com.talnenia.connect.admin.model.quiz.OngoingItem
import com.talnenia.connect.admin.utility.EventListeners
import com.talnenia.connect.admin.views.quiz.activity.QuizActionsActivity
import com.talnenia.connect.admin.views.quiz.adapter.AdminQuizAdapter
import com.talnenia.connect.data.route.RouteManager
import org.koin.android.ext.android.inject
import java.io.Serializable

class QuizOngoingFragment(list: List<OngoingItem>? = null) :
    Fragment() {

    // Kept in the arguments, which the system hands back to the page that it recreates after a
    // rotation or a restart.
    init { arguments = Bundle().apply { putSerializable("list", list?.let { ArrayList(it) }) } }
    /**
     * Read back from the arguments on each access, and null when no list was given.
     */
    @Suppress("UNCHECKED_CAST")
    val list get() = requireArguments().getSerializable("list") as List<OngoingItem>?

    private val routeManager by inject<RouteManager>()

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_quiz_ongoing, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        if (list != null) setRv(list)
    }

    /**
     * The list must be non-null and the view must already exist, because list!! and requireView
     * throw otherwise.
     */
    fun setRv(list: List<OngoingItem>?) {


        // Hidden as soon as any list arrives, even an empty one, so the bar only covers the wait
        // before setRv runs.
        requireView().findViewById<ProgressBar>(R.id.pbQuizOngoing).visibility = View.GONE

        if (list!!.isEmpty()) {
            requireView().findViewById<LinearLayout>(R.id.llNoOngoingQuiz).visibility =
                View.VISIBLE
        } else {
            requireView().findViewById<LinearLayout>(R.id.llNoOngoingQuiz).visibility =
                View.GONE
        }

        requireView().findViewById<RecyclerView>(R.id.rvQuiz).layoutManager =
            LinearLayoutManager(
                context
            )


        requireView().findViewById<RecyclerView>(R.id.rvQuiz).adapter = context?.let {
            AdminQuizAdapter(
                it,
                list,
                "ongoing",
                object : EventListeners {
                    override fun click(pos: Int) {
                        // Inside apply, this is the Bundle itself, so the filled extras go to
                        // startRoute as its second argument. context still resolves to the
                        // fragment's context, and the call throws when that is null.
                        Bundle().apply {
                            // The item is cast to Serializable because putSerializable only
                            // accepts that type. pos indexes the same list the adapter shows.
                            putSerializable("quizitem", list[pos] as Serializable)
                            putString("type", "ongoing")
                            routeManager.startRoute(
                                context ?: throw NullPointerException(),
                                this,
                                QuizActionsActivity::class.java
                            )
                        }
                    }
                }
            )
        }
    }
}
