/*
 * Holds the admin answer screen's network state. Each public method builds a fresh RxJava single
 * observer, stores it in a field, and subscribes it to an AdminDoubtsRepository call that runs on
 * the io scheduler and delivers on the main thread. Results and failures reach the screen only
 * through the MutableLiveData fields, and every error text goes to errorMessageLiveData.
 * disposeElements cancels whatever observers are stored at that moment.
 */
package com.talnenia.connect.admin.views.doubts

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.talnenia.connect.admin.model.doubts.DoubtDetails
import com.talnenia.connect.admin.model.doubts.DoubtPostResponse
import com.talnenia.connect.admin.repository.AdminDoubtsRepository
import com.talnenia.connect.data.model.analysis.UploadResponse
import com.talnenia.connect.utils.Constants

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.schedulers.Schedulers

import okhttp3.MultipartBody

class AdminAnswerViewModel(val doubtsRepository: AdminDoubtsRepository) : ViewModel() {
    /**
     * All three calls share this field. It also receives the server's message after a successful
     * post, so it does not carry only errors.
     */
    var errorMessageLiveData: MutableLiveData<String> = MutableLiveData()
    /**
     * True while an upload is in flight. Both success and failure set it back to false.
     */
    var imageUploadStatus: MutableLiveData<Boolean> = MutableLiveData()
    var postAnswerStatus: MutableLiveData<Boolean> = MutableLiveData()
    var uploadImageUrl: MutableLiveData<String> = MutableLiveData()
    private var doubtDetailsLiveData: MutableLiveData<DoubtDetails> = MutableLiveData()
    /**
     * Lateinit because it is assigned only when its call starts, so disposeElements checks
     * isInitialized before touching it.
     */
    private lateinit var doubtDetailsObserver: DisposableSingleObserver<DoubtDetails>
    private lateinit var postAnswerObserver: DisposableSingleObserver<DoubtPostResponse>
    lateinit var uploadFileDisposable: DisposableSingleObserver<UploadResponse>

    /**
     * Returns the same LiveData on every call, so observers attached after an earlier call also
     * receive later results. The doubt id goes to the repository as the only entry of the request
     * map.
     */
    fun getDoubtDetails(doubtId: String): MutableLiveData<DoubtDetails> {
        val map = HashMap<String, String>()
        map["doubtId"] = doubtId
        doubtDetailsObserver = object : DisposableSingleObserver<DoubtDetails>() {
            override fun onSuccess(doubtDetails: DoubtDetails) {
                doubtDetailsLiveData.postValue(doubtDetails)
            }

            override fun onError(e: Throwable) {
                // Falls back to a fixed text when the throwable has no localized message.
                errorMessageLiveData.postValue(e.localizedMessage ?: "Something went wrong")
            }

        }
        doubtsRepository.getDoubtDetails(map).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(doubtDetailsObserver)
        return doubtDetailsLiveData
    }

    fun postAnswer(solutionBody: HashMap<String, String>) {
        // Uses value rather than postValue, so this must be called on the main thread. It resets
        // the flag so a repeat post starts from false, and the flag stays false if the post fails.
        postAnswerStatus.value = false
        postAnswerObserver = object : DisposableSingleObserver<DoubtPostResponse>() {
            override fun onSuccess(t: DoubtPostResponse) {
                errorMessageLiveData.postValue(t.message)
                postAnswerStatus.postValue(true)
            }

            override fun onError(e: Throwable) {
                errorMessageLiveData.postValue("Could not post answer! ${e.localizedMessage}")
            }
        }
        doubtsRepository.postAnswer(solutionBody).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(postAnswerObserver)
    }

    fun uploadImageToServer(body: MultipartBody.Part) {
        imageUploadStatus.value = true
        uploadFileDisposable = object : DisposableSingleObserver<UploadResponse>() {
            override fun onSuccess(t: UploadResponse) {
                uploadImageUrl.postValue(t.url)
                imageUploadStatus.postValue(false)
            }

            override fun onError(e: Throwable) {
                errorMessageLiveData.postValue(Constants.getErrorMessage(e))
                imageUploadStatus.postValue(false)
            }
        }
        // The repository result is nullable here, and when it is null nothing subscribes and
        // neither callback runs.
        doubtsRepository.uploadImage(body)?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())?.subscribe(uploadFileDisposable)
    }

    fun disposeElements() {
        // Each field holds only the most recently created observer, so observers replaced by a
        // repeat call are not disposed here.
        if (::doubtDetailsObserver.isInitialized) doubtDetailsObserver.dispose()
        if (::postAnswerObserver.isInitialized) postAnswerObserver.dispose()
        if (::uploadFileDisposable.isInitialized) uploadFileDisposable.dispose()
    }
}
