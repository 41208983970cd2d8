/*
 * Sends an admin feedback request through AdminFeedbackRepository and publishes the outcome as
 * three LiveData streams: the response, an error message, and a loader flag. submitFeedback runs
 * the request on the io scheduler and delivers the result on the main thread. Each subscription is
 * tracked in one CompositeDisposable, which disposeElements tears down.
 */
package com.talnenia.connect.admin.views.feedback.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.talnenia.connect.admin.model.feedback.ReqAdminFeedback
import com.talnenia.connect.admin.model.feedback.RespAdminFeedback
import com.talnenia.connect.admin.repository.AdminFeedbackRepository
import com.talnenia.connect.utils.Constants

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.schedulers.Schedulers

class FeedbackViewModel(private val adminFeedbackRepository: AdminFeedbackRepository) : ViewModel() {

    private var adminLoader: MutableLiveData<Boolean> = MutableLiveData()
    private var adminError: MutableLiveData<String> = MutableLiveData()
    private var respAdminFeedback: MutableLiveData<RespAdminFeedback> = MutableLiveData()

    fun feedbackError(): LiveData<String> = adminError

    fun feedbackLoader(): LiveData<Boolean> = adminLoader

    fun adminFeedbackResponse(): LiveData<RespAdminFeedback> = respAdminFeedback

    private val compositeDisposable = CompositeDisposable()

    private lateinit var respAdminFeedbackDisposable: DisposableSingleObserver<RespAdminFeedback>

    fun submitFeedback(body: ReqAdminFeedback) {

        // Each call replaces this field with a new observer; earlier observers stay reachable only
        // through compositeDisposable.
        respAdminFeedbackDisposable = object : DisposableSingleObserver<RespAdminFeedback>() {
            override fun onSuccess(t: RespAdminFeedback) {
                // Both outcomes post false to the loader, so feedbackLoader observers see false
                // whether the request succeeds or fails.
                respAdminFeedback.postValue(t)
                adminLoader.postValue(false)
            }

            override fun onError(e: Throwable) {
                adminLoader.postValue(false)
                adminError.postValue(Constants.getErrorMessage(e))
            }
        }

        adminFeedbackRepository.sendFeedback(body).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(respAdminFeedbackDisposable)

        // Added after subscribe so the composite holds the running subscription; once
        // disposeElements has run, RxJava disposes anything later added here at once, so a further
        // submitFeedback call is cancelled immediately.
        compositeDisposable.add(respAdminFeedbackDisposable)
    }

    fun disposeElements() {
        if (!compositeDisposable.isDisposed) compositeDisposable.dispose()
    }
}
