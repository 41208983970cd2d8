/*
 * Forwards admin quiz operations to ApiInterface: listing an organisation's quizzes, cloning,
 * deleting and restoring a quiz, tracking active students and resuming attempts. Every method adds
 * utils.token and returns the API's Single without subscribing, caching or retrying.
 */
package com.talnenia.connect.admin.repository

import com.talnenia.connect.admin.model.content.ReqResumeAttempt
import com.talnenia.connect.admin.model.content.RespLiveTracking
import com.talnenia.connect.admin.model.content.RespResumeAttempt
import com.talnenia.connect.admin.model.quiz.ReqActiveStudents
import com.talnenia.connect.admin.model.quiz.ReqCloneQuiz
import com.talnenia.connect.admin.model.quiz.ReqDeleteQuiz
import com.talnenia.connect.admin.model.quiz.ReqFetchQuiz
import com.talnenia.connect.admin.model.quiz.RespCloneQuiz
import com.talnenia.connect.admin.model.quiz.RespDeleteQuiz
import com.talnenia.connect.admin.model.quiz.RespFetchQuiz
import com.talnenia.connect.data.remote.ApiInterface
import com.talnenia.connect.utils.Utils

import io.reactivex.Single

class AdminQuizRepository(private val apiInterface: ApiInterface, private val utils: Utils) {
    fun getAllQuizInOrg(body: ReqFetchQuiz):Single<RespFetchQuiz>{
        return apiInterface.getAllQuizzesInOrg(utils.token,body)
    }

    fun cloneQuiz(body: ReqCloneQuiz):Single<RespCloneQuiz>{
        return apiInterface.cloneQuiz(utils.token,body)
    }
    /**
     * Takes the same ReqDeleteQuiz model and returns the same RespDeleteQuiz type as deleteQuiz;
     * only the ApiInterface method called differs.
     */
    fun restoreQuiz(body:ReqDeleteQuiz):Single<RespDeleteQuiz>{
        return apiInterface.restoreQuiz(utils.token,body)
    }

    fun deleteQuiz(body:ReqDeleteQuiz):Single<RespDeleteQuiz>{
        return apiInterface.deleteQuiz(utils.token,body)
    }

    /**
     * Active students come back as RespLiveTracking items from the admin content models, as one
     * List per call.
     */
    fun getActiveStudent(body: ReqActiveStudents):Single<List<RespLiveTracking>>{
        return apiInterface.fetchActiveStudents(utils.token,body)
    }

    /**
     * The resume request and response types also come from the admin content model package, not
     * the quiz one.
     */
    fun resumeAttempts(body: ReqResumeAttempt):Single<RespResumeAttempt>{
        return apiInterface.resumeStudentsAttempt(utils.token,body)
    }
}
