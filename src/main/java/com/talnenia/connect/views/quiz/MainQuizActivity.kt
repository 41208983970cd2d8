/*
 * Runs one quiz attempt screen by screen. onCreate resets the static attempt state and stamps the
 * start time, then asks for the questions of the quiz id that Utils returns. Once the questions
 * arrive, showQuestion swaps in an MCQ or single-choice fragment for the current index and shows
 * Previous and Next only where a move is possible. Each button first records network availability
 * and then posts its event while the old fragment is still attached. Only after that does Previous
 * or Next move the index and replace the fragment, so the answer is stored by the fragment that
 * showed the question.
 */
package com.talnenia.connect.views.quiz

import android.app.Activity
import android.content.Context
import android.net.ConnectivityManager
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

import com.connect.talnenia.R
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.model.quiz.AnswersType
import com.talnenia.connect.model.quiz.DataItem
import com.talnenia.connect.model.quiz.ReqQuizQuestion
import com.talnenia.connect.model.quiz.RespQuizQuestions
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.retrofit.UserService
import com.talnenia.connect.utils.Constants
import com.talnenia.connect.utils.Utils
import com.talnenia.connect.utils.events.FinishEvent
import com.talnenia.connect.utils.events.NextQueEvent
import com.talnenia.connect.utils.events.PreviousQueEvent

import org.greenrobot.eventbus.EventBus
import org.koin.android.ext.android.inject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Hosts one quiz attempt: loads the questions of the current quiz and shows one question fragment
 * at a time. Previous, Next and Finish are posted to the shown fragment, which stores the answer
 * (and on Finish ends the attempt and closes this screen).
 */
class MainQuizActivity : AppCompatActivity() {

    /**
     * Static state that the question fragments read and write. onCreate resets most of it, so a
     * new attempt starts without the previous attempt's answers or question ids.
     */
    companion object {
        var queId: String = ""
        var queType: String = ""
        var answerMap: MutableMap<String?, AnswersType> = HashMap()
        /**
         * Whether the network was up when the shown answer was last posted; answers given while
         * it was down are sent again on Finish.
         */
        var availability: Boolean = true
        /**
         * Filled with the loaded questions' ids, in the order the questions are shown.
         */
        var qIdList: List<String> = ArrayList()
        /**
         * Epoch milliseconds taken when the screen is created, not when the questions arrive.
         */
        var qod_start_tym: Long = 0
        /**
         * Holds the most recently created quiz screen, so code outside this class can reach it.
         */
        lateinit var instance: Activity
    }

    val userService: UserService = ApiUtils.getUserService()
    /**
     * Resolved lazily through Koin on first use, in callQuizQuestions.
     */
    private val utils: Utils by inject()
    private var questions: List<DataItem> = ArrayList()
    /**
     * Index into questions; it stays 0 while the list is still empty.
     */
    private var current = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main_quiz)
        instance = this
        answerMap = HashMap()
        qIdList = ArrayList()
        qod_start_tym = System.currentTimeMillis()
        findViewById<TextView>(R.id.tvToolbarHeading).text = "Quiz"

        // The event is posted before current changes, so the fragment still shown handles it and
        // saves its answer; availability is refreshed first so that fragment sees the current
        // network state.
        findViewById<Button>(R.id.btPrevious).setOnClickListener {
            if (current > 0) {
                updateAvailability()
                EventBus.getDefault().post(PreviousQueEvent())
                current--
                showQuestion(current)
            }
        }
        findViewById<Button>(R.id.btNext).setOnClickListener {
            // With 5 questions, Next acts only while current is 0 to 3 and stops at 4. Before
            // loading, size - 1 is -1, so the button does nothing.
            if (current < questions.size - 1) {
                updateAvailability()
                EventBus.getDefault().post(NextQueEvent())
                current++
                showQuestion(current)
            }
        }
        findViewById<Button>(R.id.btFinish).setOnClickListener {
            // Finish does nothing until questions have loaded.
            if (questions.isNotEmpty()) {
                updateAvailability()
                EventBus.getDefault().post(FinishEvent())
            }
        }

        callQuizQuestions()
    }

    fun callQuizQuestions() {
        val token = "Bearer " + Prefs.getString("token", " ")
        val req = ReqQuizQuestion()
        // The quiz id was written to Prefs by QuizListActivity just before this screen was opened.
        req.quizId = utils.getCurrentQuizId()
        findViewById<ProgressBar>(R.id.pbQuiz).visibility = View.VISIBLE
        userService.fetchQuizQuestions(token, req).enqueue(object : Callback<RespQuizQuestions> {
            override fun onResponse(call: Call<RespQuizQuestions>, response: Response<RespQuizQuestions>) {
                findViewById<ProgressBar>(R.id.pbQuiz).visibility = View.GONE
                // A non-200 status, a null body and null data all become an empty list, which
                // leads to the toast and no fragment.
                val list = if (response.code() == 200) response.body()?.data ?: emptyList() else emptyList()
                if (list.isEmpty()) {
                    Toast.makeText(this@MainQuizActivity, "No questions in this quiz", Toast.LENGTH_SHORT).show()
                } else {
                    questions = list
                    // The !! throws if any question arrives without an id.
                    qIdList = list.map { it.id!! }
                    current = 0
                    showQuestion(current)
                }
            }

            override fun onFailure(call: Call<RespQuizQuestions>, t: Throwable) {
                findViewById<ProgressBar>(R.id.pbQuiz).visibility = View.GONE
                Toast.makeText(this@MainQuizActivity, "Internet connection seems weak or lost!!", Toast.LENGTH_SHORT).show()
            }
        })
    }

    /**
     * Replaces the shown fragment, so only the shown question receives the posted events.
     */
    private fun showQuestion(position: Int) {
        // Callers keep position within 0..questions.size - 1.
        val question = questions[position]
        // Any type other than Constants.MCQ gets the single-choice fragment.
        val fragment: Fragment = if (question.questionType == Constants.MCQ) QuizMcqFragment() else QuizScqFragment()
        val bundle = Bundle()
        bundle.putSerializable("quizquestion", question)
        // The question number is 1-based: position 2 is shown as question 3.
        bundle.putInt("QUENO", position + 1)
        fragment.arguments = bundle
        supportFragmentManager.beginTransaction().replace(R.id.flQuiz, fragment).commit()
        // INVISIBLE keeps the buttons' space, so the layout does not shift; a one-question quiz
        // hides both buttons.
        findViewById<Button>(R.id.btPrevious).visibility = if (position > 0) View.VISIBLE else View.INVISIBLE
        findViewById<Button>(R.id.btNext).visibility = if (position < questions.size - 1) View.VISIBLE else View.INVISIBLE
    }

    private fun updateAvailability() {
        val connectivityManager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // activeNetworkInfo is null when no network is active, which counts as unavailable.
        availability = connectivityManager.activeNetworkInfo?.isConnected == true
    }
}
