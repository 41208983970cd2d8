/*
 * Lists students with active attempts on a quiz and lets the admin resume them one at a time or
 * all at once. The quiz comes from the serialized "quizitem" extra. Its quizDetails id is used
 * both to request active attempts from AdminQuizViewModel and to send resume requests. Results
 * come back through the view model's LiveData: the success stream fills the RecyclerView and
 * studList, which the Resume All button reads. The error streams show a toast, and a failed fetch
 * also shows the empty-list layout.
 */
package com.talnenia.connect.admin.views.quiz.activity

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.connect.talnenia.R
import com.talnenia.connect.admin.model.content.RespLiveTracking
import com.talnenia.connect.admin.model.quiz.OngoingItem
import com.talnenia.connect.admin.utility.EventListeners
import com.talnenia.connect.admin.views.quiz.adapter.ResumeAttemptsAdapter
import com.talnenia.connect.admin.views.quiz.viewmodel.AdminQuizViewModel

import org.koin.android.ext.android.inject

class ResumeAttemptsActivity : AppCompatActivity() {

    private val adminQuizViewModel: AdminQuizViewModel by inject()

    var item: OngoingItem = OngoingItem()
    /**
     * This is the source of user ids for Resume All, and each success emission is appended to it.
     */
    var studList: ArrayList<RespLiveTracking> = arrayListOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_resume_attempts)

        val toolBarHeading = findViewById<TextView>(R.id.tvAdminToolbarHeading)
        toolBarHeading.text = "Attempts"
        val tvBackBtn = findViewById<LinearLayout>(R.id.btAdminToolbarBack)
        tvBackBtn.setOnClickListener {
            super.onBackPressed()
        }

        val bundle = intent.extras
        if (bundle != null) {
            item = bundle!!.getSerializable("quizitem")as OngoingItem
        }

        // The request uses item's quiz id, so item must carry quizDetails with an _id or this line
        // throws.
        adminQuizViewModel.getActiveAttempts(item.quizDetails!!._id!!)
        adminQuizViewModel.activeStudentSuccess().observe(this, Observer {
            setRv(it)
            // setRv gets only the latest emission, while studList keeps everything appended so
            // far.
            studList.addAll(it)
        })

        // Shows only a toast, and the list is not fetched again after a resume.
        adminQuizViewModel.resumeAttemptsSuccess().observe(this, Observer {

            Toast.makeText(this,"Resumed Successfully",Toast.LENGTH_SHORT).show()
        })
        adminQuizViewModel.activeStudentsError().observe(this, Observer {
            findViewById<LinearLayout>(R.id.llNoAttempts).visibility = View.VISIBLE
            Toast.makeText(this, it, Toast.LENGTH_SHORT).show()
        })
        adminQuizViewModel.resumeAttemptsError().observe(this, Observer {
            Toast.makeText(this, it, Toast.LENGTH_SHORT).show()
        })

        findViewById<TextView>(R.id.tvResumeAll).setOnClickListener {
            // Every collected student's user id goes into one resume request, so each entry must
            // have users with an id.
            var userList = arrayListOf<String>()
            for(i in studList.indices){
                userList.add(
                    studList[i].users!!.id!!)
            }
            adminQuizViewModel.resumeStudentsAttempt(item.quizDetails!!._id!!,userList)
        }

    }

    fun setRv(list: List<RespLiveTracking>) {

        if (list.isNotEmpty()){
            findViewById<LinearLayout>(R.id.llNoAttempts).visibility = View.GONE
            findViewById<RecyclerView>(R.id.rvStudentsList).layoutManager = LinearLayoutManager(this)
            // A row click resumes just that student by sending a one-element id list to the same
            // view-model call that Resume All uses.
            findViewById<RecyclerView>(R.id.rvStudentsList).adapter = ResumeAttemptsAdapter(this,list,object : EventListeners{
                override fun click(pos: Int) {
                    var studId = arrayListOf<String>()
                    studId.add(list[pos].users!!.id!!)
                    adminQuizViewModel.resumeStudentsAttempt(item.quizDetails!!._id!!,studId)
                }
            })
        }else {
            findViewById<LinearLayout>(R.id.llNoAttempts).visibility = View.VISIBLE
        }
    }
}
