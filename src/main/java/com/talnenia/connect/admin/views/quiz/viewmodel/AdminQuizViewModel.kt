/*
 * Runs the admin quiz screens' server requests and hands their results to the UI through LiveData.
 * Each public request method builds a request object, subscribes to an RxJava Single from
 * AdminQuizRepository on the io scheduler, and observes on the main thread. Its observer posts
 * either the response or an error message to a LiveData pair for that operation. The UI reads
 * those pairs through read-only getters. Every observer is collected in one CompositeDisposable,
 * which disposeElements tears down.
 */
package com.talnenia.connect.admin.views.quiz.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.pixplicity.easyprefs.library.Prefs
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
import com.talnenia.connect.admin.repository.AdminQuizRepository
import com.talnenia.connect.utils.Constants
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.schedulers.Schedulers

/**
 * The repository is passed in through the constructor, so the owner that creates this ViewModel
 * must supply it.
 */
class AdminQuizViewModel constructor(private val adminQuizRepository: AdminQuizRepository) :
    ViewModel() {

    /************************************
     * Declare variables
     ************************************/

    private lateinit var quizListDisposableObserver: DisposableSingleObserver<RespFetchQuiz>

    /**
     * Holds the latest quiz list response. LiveData keeps the last value, so a new observer
     * receives it at once.
     */
    private var quizList: MutableLiveData<RespFetchQuiz> = MutableLiveData()
    private var quizError: MutableLiveData<String> = MutableLiveData()
    /**
     * Every observer in this class sets this to false when its request ends, on success or on
     * error.
     */
    private var quizLoader: MutableLiveData<Boolean> = MutableLiveData()

    /**
     * Replaced on each cloneQuiz call. Earlier observers stay in compositeDisposable, so
     * overlapping clones each still deliver their own result.
     */
    private lateinit var quizCloneDisposableObserver: DisposableSingleObserver<RespCloneQuiz>

    private var quizCloneSuccess: MutableLiveData<RespCloneQuiz> = MutableLiveData()
    private var quizCloneError: MutableLiveData<String> = MutableLiveData()

    /**
     * Shared by restoreQuiz and deleteQuiz. Whichever of the two ran last owns this field, but
     * both post to the same success and error LiveData.
     */
    private lateinit var quizRestoreDisposableObserver: DisposableSingleObserver<RespDeleteQuiz>

    private var quizRestoreSuccess: MutableLiveData<RespDeleteQuiz> = MutableLiveData()
    private var quizRestoreError: MutableLiveData<String> = MutableLiveData()

    private lateinit var activeStudentsDisposableObserver: DisposableSingleObserver<List<RespLiveTracking>>

    private var activeStudentsSuccess : MutableLiveData<List<RespLiveTracking>> = MutableLiveData()
    private var activeStudentsError : MutableLiveData<String> = MutableLiveData()

    private lateinit var resumeAttemptsDisposableObserver: DisposableSingleObserver<RespResumeAttempt>

    private var resumeAttemptsSuccess: MutableLiveData<RespResumeAttempt> = MutableLiveData()
    private var resumeAttemptsError: MutableLiveData<String> = MutableLiveData()


    /**
     * Collects every request observer so one dispose call can stop any callbacks still pending.
     */
    private val compositeDisposable: CompositeDisposable = CompositeDisposable()

    /***********************
     * Livedata getter
     ***********************/
    fun activeStudentSuccess(): LiveData<List<RespLiveTracking>>{
        // Returns the mutable holder typed as LiveData, so observers can read it but cannot post
        // to it. The other getters below follow the same pattern.
        return activeStudentsSuccess
    }

    fun quizListSuccess(): LiveData<RespFetchQuiz> {
        return quizList
    }

    fun quizRestoreSuccess(): LiveData<RespDeleteQuiz> {
        return quizRestoreSuccess
    }

    fun quizCloneSuccess(): LiveData<RespCloneQuiz> {
        return quizCloneSuccess
    }

    fun quizCloneError(): LiveData<String> {
        return quizCloneError
    }

    fun quizRestoreError(): LiveData<String> {
        return quizRestoreError
    }

    fun resumeAttemptsSuccess(): LiveData<RespResumeAttempt> {
        return resumeAttemptsSuccess
    }

    fun quizError(): LiveData<String> {
        return quizError
    }

    fun activeStudentsError(): LiveData<String> {
        return activeStudentsError
    }

    fun resumeAttemptsError(): LiveData<String> {
        return resumeAttemptsError
    }

    /********************
     * Repository calls
     ********************/

    /************************************
     * Get list of quizzes in organization
     ************************************/
    fun getAllQuizzes() {
        //Initialising callback
        quizListDisposableObserver = object : DisposableSingleObserver<RespFetchQuiz>() {
            // Runs on the main thread because of observeOn. postValue still queues the update, so
            // two posts made before dispatch reach observers only as the later value.
            override fun onSuccess(t: RespFetchQuiz) {
                quizList.postValue(t)
                quizLoader.postValue(false)
            }

            override fun onError(e: Throwable) {
                // The Throwable is turned into a String before it is posted, so the UI gets only a
                // message and never the exception itself.
                quizError.postValue(Constants.getErrorMessage(e))
                quizLoader.postValue(false)
            }

        }

        val quiz = ReqFetchQuiz()

        // The organization id comes from shared preferences, not from the caller. The screen does
        // not pass it in.
        quiz.setOrgId(Prefs.getString("my_organization", ""))

        //Subscribing, then adding observer to dispose queue
        adminQuizRepository.getAllQuizInOrg(quiz)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(quizListDisposableObserver)

        // The observer is added after subscribe has already started the request. If
        // compositeDisposable was disposed earlier, the add disposes this observer straight away
        // and no result or error is posted.
        compositeDisposable.add(quizListDisposableObserver)
    }


    /************************************
     * Clone quiz
     ************************************/
    fun cloneQuiz(id: String) {
        //Initialising callback
        quizCloneDisposableObserver = object : DisposableSingleObserver<RespCloneQuiz>() {
            override fun onSuccess(t: RespCloneQuiz) {
                quizCloneSuccess.postValue(t)
                quizLoader.postValue(false)
            }

            override fun onError(e: Throwable) {
                quizCloneError.postValue(Constants.getErrorMessage(e))
                quizLoader.postValue(false)
            }

        }

        val quiz = ReqCloneQuiz()

        // Clone requests carry both the stored organization id and the quiz id given by the
        // caller.
        quiz.setOrgId(Prefs.getString("my_organization", ""))

        // The id is passed through unchecked. An empty id is sent as it stands.
        quiz.setQuizId(id)

        //Subscribing, then adding observer to dispose queue
        adminQuizRepository.cloneQuiz(quiz)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(quizCloneDisposableObserver)

        compositeDisposable.add(quizCloneDisposableObserver)
    }


    /************************************
     * Restore quiz
     ************************************/
    fun restoreQuiz(id: String) {
        //Initialising callback
        quizRestoreDisposableObserver = object : DisposableSingleObserver<RespDeleteQuiz>() {
            // A restore response is posted to quizRestoreSuccess. Observers of that LiveData
            // cannot tell it apart from a delete response.
            override fun onSuccess(t: RespDeleteQuiz) {
                quizRestoreSuccess.postValue(t)
                quizLoader.postValue(false)
            }

            override fun onError(e: Throwable) {
                quizRestoreError.postValue(Constants.getErrorMessage(e))
                quizLoader.postValue(false)
            }

        }

        val quiz = ReqDeleteQuiz()

        // The organization id is read on every call, so a preference changed between calls takes
        // effect on the next request.
        quiz.setOrgId(Prefs.getString("my_organization", ""))

        quiz.setQuizId(id)

        //Subscribing, then adding observer to dispose queue
        adminQuizRepository.restoreQuiz(quiz)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(quizRestoreDisposableObserver)

        compositeDisposable.add(quizRestoreDisposableObserver)
    }


    /************************************
     * Delete quiz (result shares the restore LiveData)
     ************************************/
    fun deleteQuiz(id: String) {
        //Initialising callback
        quizRestoreDisposableObserver = object : DisposableSingleObserver<RespDeleteQuiz>() {
            // Same callbacks as restoreQuiz. The only difference is which repository method
            // produces the Single.
            override fun onSuccess(t: RespDeleteQuiz) {
                quizRestoreSuccess.postValue(t)
                quizLoader.postValue(false)
            }

            override fun onError(e: Throwable) {
                quizRestoreError.postValue(Constants.getErrorMessage(e))
                quizLoader.postValue(false)
            }

        }

        val quiz = ReqDeleteQuiz()

        quiz.setOrgId(Prefs.getString("my_organization", ""))

        quiz.setQuizId(id)

        //Subscribing, then adding observer to dispose queue
        adminQuizRepository.deleteQuiz(quiz)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(quizRestoreDisposableObserver)

        compositeDisposable.add(quizRestoreDisposableObserver)
    }


    /****************************************
     * Get active attempts of quiz by ID
     ***************************************/
    fun getActiveAttempts(id: String) {
        //Initialising callback
        activeStudentsDisposableObserver = object : DisposableSingleObserver<List<RespLiveTracking>>() {
            // The list is posted exactly as received. An empty list still counts as success and
            // reaches activeStudentSuccess observers.
            override fun onSuccess(t: List<RespLiveTracking>) {
                activeStudentsSuccess.postValue(t)
                quizLoader.postValue(false)
            }

            override fun onError(e: Throwable) {
                activeStudentsError.postValue(Constants.getErrorMessage(e))
                quizLoader.postValue(false)
            }

        }

        val students = ReqActiveStudents()

        // Unlike the quiz calls above, this request sets only the quiz id and reads no
        // organization id from preferences.
        students.setQuizId(id)

        //Subscribing, then adding observer to dispose queue
        adminQuizRepository.getActiveStudent(students)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(activeStudentsDisposableObserver)

        compositeDisposable.add(activeStudentsDisposableObserver)
    }


    /****************************************
     * Resume attempts of the given users in a quiz
     ***************************************/
    fun resumeStudentsAttempt(qid: String, uid: List<String>) {
        //Initialising callback
        resumeAttemptsDisposableObserver = object : DisposableSingleObserver<RespResumeAttempt>() {
            override fun onSuccess(t: RespResumeAttempt) {
                resumeAttemptsSuccess.postValue(t)
                quizLoader.postValue(false)
            }

            override fun onError(e: Throwable) {
                resumeAttemptsError.postValue(Constants.getErrorMessage(e))
                quizLoader.postValue(false)
            }

        }

        // Resume requests name one quiz and a list of users. All of them share a single response
        // and a single error LiveData.
        val attempt = ReqResumeAttempt()

        attempt.setQuizId(qid)
        // The whole list goes into one request. For example, passing three user ids results in one
        // network call, not three.
        attempt.setUserId(uid)

        //Subscribing, then adding observer to dispose queue
        adminQuizRepository.resumeAttempts(attempt)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(resumeAttemptsDisposableObserver)

        // Tracked like the other observers, so disposeElements also cancels a pending resume call.
        compositeDisposable.add(resumeAttemptsDisposableObserver)
    }

    /**********************************
     * Dispose disposable object
     **********************************/
    fun disposeElements() {
        // The guard skips a second dispose. After the first dispose, every later request method
        // still subscribes, but its observer is disposed as soon as it is added, so nothing is
        // posted.
        if (!compositeDisposable.isDisposed)
            compositeDisposable.dispose()
    }
}
