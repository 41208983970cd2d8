/*
 * Requests the profile from UserRepository on the io scheduler and delivers it on the main thread,
 * posting either the profile or an error text. Each request's observer joins one
 * CompositeDisposable, which disposeElements tears down.
 */
package com.talnenia.connect.ui.parent.profile

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.talnenia.connect.data.model.user.Profile
import com.talnenia.connect.data.repository.UserRepository
import com.talnenia.connect.utils.Constants

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.schedulers.Schedulers

/**
 * Loads the signed-in user's profile and posts it to profileData.
 */
class ProfileViewModel(private val userRepository: UserRepository) : ViewModel() {

    /**
     * Replaced on each getUserProfile call; earlier observers remain in the container.
     */
    private lateinit var profileDisposable: DisposableSingleObserver<Profile>

    private var profile = MutableLiveData<Profile>()
    private var profileError = MutableLiveData<String>()

    private val compositeDisposable = CompositeDisposable()

    fun profileData(): LiveData<Profile> = profile

    fun profileError(): LiveData<String> = profileError

    /**
     * Repeated calls each start a request; the last one to finish sets profileData.
     */
    fun getUserProfile() {
        profileDisposable = object : DisposableSingleObserver<Profile>() {
            override fun onSuccess(t: Profile) {
                profile.postValue(t)
            }

            override fun onError(e: Throwable) {
                profileError.postValue(Constants.getErrorMessage(e))
            }
        }

        userRepository.getUserProfile()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(profileDisposable)
        compositeDisposable.add(profileDisposable)
    }

    fun disposeElements() {
        // The isDisposed check makes a second call harmless; after disposal, any observer that
        // getUserProfile adds is disposed at once.
        if (!compositeDisposable.isDisposed) compositeDisposable.dispose()
    }
}
