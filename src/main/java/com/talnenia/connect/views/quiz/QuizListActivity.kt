/*
 * Lists the organisation's quizzes and starts an attempt on the one tapped. callQuizList runs on
 * every resume through a Retrofit callback. It fills the list, or shows the no-quiz panel when the
 * list is empty or the status is not 200. A row's Start tap calls beginAttempt, which asks for an
 * attempt id over an Rx call. When the id arrives, beginAttempt stores the quiz and attempt ids
 * and only then opens the question screen. The disposable is cleared in onDestroy, so a reply that
 * comes after the screen closes is dropped.
 */
package com.talnenia.connect.views.quiz

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView

import com.connect.talnenia.R
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.admin.utility.EventListeners
import com.talnenia.connect.data.model.quiz.AttemptId
import com.talnenia.connect.data.remote.ApiInterface
import com.talnenia.connect.model.quizmodel.ReqQuizStatus
import com.talnenia.connect.model.quizmodel.RespQuizStatus
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.retrofit.UserService
import com.talnenia.connect.utils.Constants

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import org.koin.android.ext.android.inject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The student's quizzes. Starting one begins an attempt, keeps the quiz and attempt ids in Prefs
 * (read back through Utils by the question screens) and opens MainQuizActivity.
 */
class QuizListActivity : AppCompatActivity() {
    /**
     * The quiz list goes through the Retrofit service, while attempts go through the Koin-injected
     * Rx interface.
     */
    val userService: UserService = ApiUtils.getUserService()
    private val apiInterface: ApiInterface by inject()
    /**
     * Collects the attempt subscriptions so they can be disposed together in onDestroy.
     */
    private val compositeDisposable = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_quiz_list)
        findViewById<TextView>(R.id.tvToolbarHeading).text = "Quizzes"
        // The toolbar's back view behaves like the system back.
        findViewById<LinearLayout>(R.id.btToolbarBack).setOnClickListener {
            super.onBackPressed()
        }
    }

    override fun onResume() {
        super.onResume()
        // Refetching on each resume shows fresh statuses after returning from a quiz.
        callQuizList()
    }

    fun callQuizList() {
        val token = "Bearer " + Prefs.getString("token", " ")
        val req = ReqQuizStatus()
        req.orgId = Prefs.getString("my_organization", "")
        userService.getQuizStatus(token, req).enqueue(object : Callback<RespQuizStatus> {
            override fun onResponse(call: Call<RespQuizStatus>, response: Response<RespQuizStatus>) {
                // On a 200 the adapter is replaced even when the list is empty, and the no-quiz
                // panel covers that case.
                if (response.code() == 200) {
                    val quizzes = response.body()?.quizzes ?: emptyList()
                    findViewById<LinearLayout>(R.id.llNoQuiz).visibility =
                        if (quizzes.isEmpty()) View.VISIBLE else View.GONE
                    findViewById<RecyclerView>(R.id.rvQuizzes).adapter =
                        QuizListAdapter(this@QuizListActivity, quizzes, object : EventListeners {
                            override fun click(pos: Int) {
                                // The listener indexes the same list the adapter shows, so a row's
                                // position maps to its quiz. The !! throws when a quiz has no _id.
                                beginAttempt(quizzes[pos]._id!!)
                            }
                        })
                } else {
                    // On a non-200 status the panel is shown, but any adapter set earlier stays in
                    // place.
                    findViewById<LinearLayout>(R.id.llNoQuiz).visibility = View.VISIBLE
                }
            }

            override fun onFailure(call: Call<RespQuizStatus>, t: Throwable) {
                Toast.makeText(this@QuizListActivity, "Internet connection seems weak or lost!!", Toast.LENGTH_SHORT).show()
            }
        })
    }

    fun beginAttempt(quizId: String) {
        val token = "Bearer " + Prefs.getString("token", " ")
        val body = HashMap<String, String>()
        body["quizId"] = quizId
        body["orgId"] = Prefs.getString("my_organization", "")
        // subscribeOn io runs the request off the main thread; observeOn mainThread brings the
        // Prefs writes and startActivity back onto it.
        compositeDisposable.add(
            apiInterface.getAttemptId(token, body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ attempt: AttemptId ->
                    Prefs.putString(Constants.CURRENT_QUIZ_ID, quizId)
                    // Both ids are stored before startActivity, so MainQuizActivity finds them
                    // when it is created.
                    Prefs.putString(Constants.CURRENT_ATTEMPT_ID, attempt.attemptId)
                    startActivity(Intent(this@QuizListActivity, MainQuizActivity::class.java))
                }, { error: Throwable ->
                    Toast.makeText(this@QuizListActivity, Constants.getErrorMessage(error), Toast.LENGTH_SHORT).show()
                })
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing drops any pending attempt, so a late reply cannot open the quiz from a
        // destroyed screen.
        compositeDisposable.dispose()
    }
}
