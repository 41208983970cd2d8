/*
 * Lists quizzes for an admin across five tabs backed by a ViewPager2. On creation it requests all
 * quizzes from the injected view model. A successful result hides the progress bar and rebuilds
 * the pager adapter and tab mediator, while an error hides the bar and shows a toast. While
 * started, the activity is registered on the default EventBus, and each RefreshQuiz event triggers
 * a fresh fetch whose result flows back through the same success observer, so setQuizAdapter can
 * run many times.
 */
package com.talnenia.connect.admin.views.quiz.activity

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.viewpager2.widget.ViewPager2
import com.connect.talnenia.R
import com.google.android.material.tabs.TabLayoutMediator
import com.talnenia.connect.admin.model.quiz.Quiz
import com.talnenia.connect.admin.views.quiz.adapter.AdminQuizPagerAdapter
import com.talnenia.connect.admin.views.quiz.viewmodel.AdminQuizViewModel
import com.talnenia.connect.utils.events.RefreshQuiz
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.koin.android.ext.android.inject

class AdminQuizActivity : AppCompatActivity() {

    private val adminQuizViewModel: AdminQuizViewModel by inject()

    /**
     * Replaced on every successful fetch; null until the first one.
     */
    var adminQuizPagerAdapter: AdminQuizPagerAdapter? = null

    /**
     * Kept so that the next setQuizAdapter call can detach it before a new mediator is attached to
     * the same tab layout and pager.
     */
    private var tabLayoutMediator: TabLayoutMediator? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_admin_quiz)

        findViewById<TextView>(R.id.tvAdminToolbarHeading).text = "Quizzes"
        findViewById<LinearLayout>(R.id.btAdminToolbarBack).setOnClickListener {
            super.onBackPressed()
        }
        adminQuizViewModel.getAllQuizzes()
        //observers
        adminQuizViewModel.quizListSuccess().observe(this, Observer {
            findViewById<ProgressBar>(R.id.pbQuiz).visibility = View.GONE
            setQuizAdapter(it.quiz!!)
        })
        adminQuizViewModel.quizError().observe(this, Observer {
            findViewById<ProgressBar>(R.id.pbQuiz).visibility = View.GONE
            Toast.makeText(this, it, Toast.LENGTH_SHORT).show()
        })
    }

    fun setQuizAdapter(quiz: Quiz) {
        // Unlinks the previous mediator's listeners from the tab layout and pager before a new
        // adapter and mediator replace them; on the first call there is none, so nothing happens.
        tabLayoutMediator?.detach()
        adminQuizPagerAdapter = AdminQuizPagerAdapter(this, quiz)
        findViewById<ViewPager2>(R.id.quizViewPager).adapter = adminQuizPagerAdapter

        // Tab titles depend on position alone, so they match the adapter's pages only if the
        // adapter orders them the same way; any position above 4 keeps an empty title.
        tabLayoutMediator = TabLayoutMediator(findViewById(R.id.quizTab), findViewById(R.id.quizViewPager)) { tab, position ->
            when (position) {
                0 -> {
                    tab.text = "Ongoing"
                }
                1 -> {
                    tab.text = "Upcoming"
                }
                2 -> {
                    tab.text = "Completed"
                }
                3 -> {
                    tab.text = "Deleted"
                }
                4 -> {
                    tab.text = "Draft"
                }
            }
        }
        // Must run after the adapter is assigned, because attach builds the tabs from the pager's
        // current adapter.
        tabLayoutMediator?.attach()
        // A limit of 4 keeps up to four pages on each side of the current one alive, so all five
        // tabs stay built and swiping does not recreate them.
        findViewById<ViewPager2>(R.id.quizViewPager).offscreenPageLimit = 4
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: RefreshQuiz) {
        adminQuizViewModel.getAllQuizzes()
    }

    override fun onStart() {
        super.onStart()
        // Registration is paired with the unregister call in onStop, so refresh events posted
        // while the activity is stopped are not received.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

}
