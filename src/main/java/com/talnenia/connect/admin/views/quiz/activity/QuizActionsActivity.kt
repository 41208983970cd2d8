/*
 * Shows a management screen for one quiz that arrives in the launching intent. It fills in the
 * quiz title and instructions, and hides the delete icon for ongoing quizzes. Taps on live
 * tracking and resume attempts pass the same quiz on to other screens through the route manager.
 * The clone action goes through the injected view model, and this screen observes the view model's
 * success and error results to show toasts. The quiz must be read from the extras before any view
 * uses it.
 */
package com.talnenia.connect.admin.views.quiz.activity

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer

import com.connect.talnenia.R
import com.talnenia.connect.admin.model.quiz.OngoingItem
import com.talnenia.connect.admin.model.quiz.RespCloneQuiz
import com.talnenia.connect.admin.views.quiz.viewmodel.AdminQuizViewModel
import com.talnenia.connect.data.route.RouteManager

import org.koin.android.ext.android.inject

class QuizActionsActivity : AppCompatActivity() {

    private val routeManager: RouteManager by inject()
    private val adminQuizViewModel: AdminQuizViewModel by inject()
    /**
     * Starts as an empty OngoingItem and is replaced by the "quizitem" extra. The code below
     * relies on quizDetails and its instructions being non-null, because each !! throws otherwise.
     */
    var item = OngoingItem()
    /**
     * Defaults to empty, so with no "type" extra no branch of the when below matches.
     */
    var type = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_quiz_actions)
        val tvAdminToolbarHeading = findViewById<TextView>(R.id.tvAdminToolbarHeading)
        val tv_admin_toolbar_heading = tvAdminToolbarHeading.findViewById<TextView>(R.id.tvAdminToolbarHeading)
        tv_admin_toolbar_heading.setText("Manage Quiz")
        val llBack: LinearLayout = findViewById(R.id.llBack)
        llBack.setOnClickListener { super.onBackPressed() }

        val bundle = intent.extras
        if (bundle != null) {
            item = bundle.getSerializable("quizitem") as OngoingItem
            type = bundle.getString("type","")
        }

        // Only "ongoing" changes the layout by hiding the delete icon; any other value leaves it
        // visible.
        when (type) {
            "ongoing" -> {
                val imgDelete = findViewById<ImageView>(R.id.imgDelete)
                imgDelete.visibility = View.GONE
            }
        }

        // Empty instructions set the text view to an empty string, so nothing from the layout
        // shows.
        if(item.quizDetails!!.instructions!!.isNotEmpty()) {
            val tvInstruction = findViewById<TextView>(R.id.tvInstruction)
            tvInstruction.text = item.quizDetails!!.instructions.toString()
        }else {
            val tvInstruction = findViewById<TextView>(R.id.tvInstruction)
            tvInstruction.text = ""
        }

        val tvQuizTitle = findViewById<TextView>(R.id.tvQuizTitle)
        tvQuizTitle.text = item.quizDetails!!.name

        // The success toast shows the message carried by the RespCloneQuiz result, while any error
        // shows a fixed text.
        adminQuizViewModel.quizCloneSuccess().observe(this, Observer<RespCloneQuiz>{
            Toast.makeText(this, it.message, Toast.LENGTH_SHORT).show()
        })

        adminQuizViewModel.quizCloneError().observe(this, Observer{
             Toast.makeText(this, "Error while cloning quiz", Toast.LENGTH_SHORT).show()
        })

        val llLiveTrack = findViewById<LinearLayout>(R.id.llLiveTrack)
        llLiveTrack.setOnClickListener {
            val bundle = Bundle()
            bundle.putSerializable("quizitem",item)
            bundle.putString("type","ongoing")
            // Live tracking also gets the quiz id as its own extra, which resume attempts below
            // does not receive.
            bundle.putString("quizId",item.quizDetails!!._id)
            routeManager.startRoute(this,bundle,QuizLiveTrackActivity::class.java)
        }
        val llResumeAttempts = findViewById<LinearLayout>(R.id.llResumeAttempts)
        llResumeAttempts.setOnClickListener {
            val bundle = Bundle()
            bundle.putSerializable("quizitem",item)
            bundle.putString("type","ongoing")
            routeManager.startRoute(this,bundle,ResumeAttemptsActivity::class.java)
        }
        val llCloneQuiz = findViewById<LinearLayout>(R.id.llCloneQuiz)
        llCloneQuiz.setOnClickListener {
           // The outcome comes back only through the two observers registered above.
           adminQuizViewModel.cloneQuiz(item.quizDetails!!._id!!)
        }

    }
}
