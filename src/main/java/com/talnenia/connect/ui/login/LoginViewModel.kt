/*
 * Runs sign-in and the FCM token upload through UserRepository with RxJava on the io scheduler.
 * Sign-in reports through three LiveData: a loader flag that is set true before the request and
 * false on either outcome, the UserResponse, and an error text from Constants.getErrorMessage. The
 * observers of both requests collect in one CompositeDisposable, which disposeElements tears down.
 */
package com.talnenia.connect.ui.login

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.talnenia.connect.data.model.analysis.UserResponse
import com.talnenia.connect.data.model.user.SuccessResponse
import com.talnenia.connect.data.repository.UserRepository
import com.talnenia.connect.utils.Constants

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.schedulers.Schedulers

import java.util.HashMap

/**
 * Signs the user in and registers the device's FCM token with the server.
 */
class LoginViewModel(private val userRepository: UserRepository) : ViewModel() {

    /**
     * Replaced on each call; earlier observers stay in compositeDisposable until it is disposed.
     */
    private lateinit var loginDisposable: DisposableSingleObserver<UserResponse>
    private lateinit var fcmTokenDisposable: DisposableSingleObserver<SuccessResponse>

    private var loginResponse = MutableLiveData<UserResponse>()
    private var loginError = MutableLiveData<String>()
    private var loginLoader = MutableLiveData<Boolean>()

    private val compositeDisposable = CompositeDisposable()

    fun loginResponse(): LiveData<UserResponse> = loginResponse

    fun loginError(): LiveData<String> = loginError

    fun loginLoader(): LiveData<Boolean> = loginLoader

    fun makeLoginOnServer(loginData: HashMap<String, String>) {
        loginDisposable = object : DisposableSingleObserver<UserResponse>() {
            override fun onSuccess(t: UserResponse) {
                loginResponse.postValue(t)
                loginLoader.postValue(false)
            }

            override fun onError(e: Throwable) {
                loginLoader.postValue(false)
                loginError.postValue(Constants.getErrorMessage(e))
            }
        }

        // Posted before subscribing so that the loader covers the whole request.
        loginLoader.postValue(true)
        userRepository.makeLoginOnServer(loginData)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(loginDisposable)
        compositeDisposable.add(loginDisposable)
    }

    /**
     * Sends the FCM token (body {"token": ...}) to user/fcm/register.
     */
    fun sendTokenOnServer(token: String) {
        // Both callbacks are empty, so the upload's outcome is dropped, and with no observeOn they
        // run on an io thread.
        fcmTokenDisposable = object : DisposableSingleObserver<SuccessResponse>() {
            override fun onSuccess(t: SuccessResponse) {
            }

            override fun onError(e: Throwable) {
            }
        }

        val body = HashMap<String, String>()
        body["token"] = token
        userRepository.sendTokenToFirebase(body)
            .subscribeOn(Schedulers.io())
            .subscribeWith(fcmTokenDisposable)
        compositeDisposable.add(fcmTokenDisposable)
    }

    fun disposeElements() {
        // delete removes only the latest token observer, and does so without disposing it, so the
        // dispose below leaves that upload running.
        if (::fcmTokenDisposable.isInitialized) compositeDisposable.delete(fcmTokenDisposable)
        // A disposed container disposes anything added to it later, so neither request method
        // should be called after this.
        if (!compositeDisposable.isDisposed) compositeDisposable.dispose()
    }
}
