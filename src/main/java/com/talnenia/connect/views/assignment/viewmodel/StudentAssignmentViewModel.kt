/*
 * Runs the student assignment network calls through UserRepository and hands each result to the UI
 * as LiveData. Every request method builds a single-use observer, subscribes the repository's
 * Single on the io scheduler, receives on the main thread and registers the observer in one shared
 * CompositeDisposable. Success goes to that request's own LiveData, and failure becomes a message
 * from Constants.getErrorMessage on a shared error stream. The loading flag is shared by all
 * requests, and disposeElements ends every outstanding one.
 */
package com.talnenia.connect.views.assignment.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.talnenia.connect.admin.model.assignment.ReqDeleteStudentAttachment
import com.talnenia.connect.admin.model.assignment.ReqFetchStudentAssignment
import com.talnenia.connect.admin.model.assignment.ReqFetchStudentSubmission
import com.talnenia.connect.admin.model.assignment.ReqStoreSubmission
import com.talnenia.connect.admin.model.assignment.ReqUpdateStudentSubmission
import com.talnenia.connect.admin.model.assignment.RespDeleteStudentAttachment
import com.talnenia.connect.admin.model.assignment.RespFetchStudentAssignment
import com.talnenia.connect.admin.model.assignment.RespFetchStudentSubmission
import com.talnenia.connect.admin.model.assignment.RespStoreSubmission
import com.talnenia.connect.admin.model.assignment.RespUpdateStudentSubmission
import com.talnenia.connect.data.model.analysis.UploadResponse
import com.talnenia.connect.data.repository.UserRepository
import com.talnenia.connect.model.batch.ReqUserBatches
import com.talnenia.connect.model.batch.RespUserBatches
import com.talnenia.connect.utils.Constants

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.schedulers.Schedulers

import okhttp3.MultipartBody

class StudentAssignmentViewModel(private val userRepository: UserRepository) : ViewModel() {

    /**
     * Each request kind keeps only its latest observer here. A new call replaces the reference,
     * but the earlier observer stays in compositeDisposable and still delivers its result.
     */
    private lateinit var respFetchStudentAssignmentDisposable: DisposableSingleObserver<RespFetchStudentAssignment>
    private lateinit var respStoreSubmissionDisposable: DisposableSingleObserver<RespStoreSubmission>
    private lateinit var respDeleteStudentAttachmentDisposable: DisposableSingleObserver<RespDeleteStudentAttachment>
    private lateinit var uploadFileDisposable:DisposableSingleObserver<UploadResponse>
    private lateinit var respUpdateStudentSubmissionDisposable:DisposableSingleObserver<RespUpdateStudentSubmission>
    private lateinit var respFetchStudentSubmissionDisposable:DisposableSingleObserver<RespFetchStudentSubmission>
    private lateinit var respBatchesInOrganisationDisposable:DisposableSingleObserver<List<RespUserBatches>>

    /**
     * Only this class can post to these holders, and the UI reads them through the read-only
     * getters below. postValue hands values to the main thread, so if two results of one kind
     * arrive before it runs, observers see only the later one.
     */
    private var respFetchStudentAssignment = MutableLiveData<RespFetchStudentAssignment>()
    private var respStoreSubmission = MutableLiveData<RespStoreSubmission>()
    private var respDeleteStudentAttachment = MutableLiveData<RespDeleteStudentAttachment>()
    private var uploadFile = MutableLiveData<UploadResponse>()
    private var respUpdateStudentSubmission = MutableLiveData<RespUpdateStudentSubmission>()
    private var respFetchStudentSubmission = MutableLiveData<RespFetchStudentSubmission>()
    private var respBatchesInOrganisation = MutableLiveData<List<RespUserBatches>>()

    /**
     * userError receives failures from every request except fetchStudentSubmission, which reports
     * to submissionError instead. userLoader only ever gets false from this class, once per
     * finished request, whether it succeeded or failed.
     */
    private var userError = MutableLiveData<String>()
    private var userLoader = MutableLiveData<Boolean>()
    private var submissionError = MutableLiveData<String>()

    /**
     * Holds every observer created below so disposeElements can cancel them together. Nothing is
     * removed from it when a request completes.
     */
    private val compositeDisposable = CompositeDisposable()

    fun fetchStudentAssignmentResponse(): LiveData<RespFetchStudentAssignment> = respFetchStudentAssignment
    fun storeSubmissionResponse(): LiveData<RespStoreSubmission> = respStoreSubmission

    fun deleteStudentAttachmentResponse(): LiveData<RespDeleteStudentAttachment> = respDeleteStudentAttachment
    fun uploadedFileResponse():LiveData<UploadResponse> = uploadFile
    fun updateStudentSubmissionResponse(): LiveData<RespUpdateStudentSubmission> = respUpdateStudentSubmission
    fun fetchStudentSubmissionResponse(): LiveData<RespFetchStudentSubmission> = respFetchStudentSubmission
    fun batchesInOrganisationResponse(): LiveData<List<RespUserBatches>> = respBatchesInOrganisation

    fun assignmentError(): LiveData<String> = userError

    fun assignmentLoader(): LiveData<Boolean> = userLoader
    fun submissionError(): LiveData<String> = submissionError

    /**
     * All the request methods follow the same order: create and store the observer, start the
     * request with subscribeWith, then add the observer to compositeDisposable. For example, two
     * quick calls start two requests that both post to respFetchStudentAssignment, and observers
     * keep whichever result arrives last.
     */
    fun fetchAllStudentAssignments(body: ReqFetchStudentAssignment){
        respFetchStudentAssignmentDisposable = object  :DisposableSingleObserver<RespFetchStudentAssignment>(){
            override fun onSuccess(t: RespFetchStudentAssignment) {
                respFetchStudentAssignment.postValue(t)
                userLoader.postValue(false)
            }

            override fun onError(e: Throwable) {
                userLoader.postValue(false)
                userError.postValue(Constants.getErrorMessage(e))
            }

        }

        // subscribeOn runs the repository call on the io scheduler, and observeOn delivers the
        // callbacks on the main thread.
        userRepository.getAllStudentAssignments(body)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(respFetchStudentAssignmentDisposable)
        // If disposeElements has already run, the composite disposes this observer as it is added,
        // and no result is posted.
        compositeDisposable.add(respFetchStudentAssignmentDisposable)
    }


    fun storeSubmission(body: ReqStoreSubmission){
        respStoreSubmissionDisposable = object : DisposableSingleObserver<RespStoreSubmission>(){
            override fun onSuccess(t: RespStoreSubmission) {
                respStoreSubmission.postValue(t)
                userLoader.postValue(false)
            }

            override fun onError(e: Throwable) {
                userLoader.postValue(false)
                userError.postValue(Constants.getErrorMessage(e))
            }

        }

        // Sends a new submission. Success goes to respStoreSubmission and failure goes to
        // userError.
        userRepository.storeSubmission(body)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(respStoreSubmissionDisposable)

        compositeDisposable.add(respStoreSubmissionDisposable)

    }

    fun deleteAttachment(body: ReqDeleteStudentAttachment){
        respDeleteStudentAttachmentDisposable = object : DisposableSingleObserver<RespDeleteStudentAttachment>(){
            override fun onSuccess(t: RespDeleteStudentAttachment) {
                respDeleteStudentAttachment.postValue(t)
                userLoader.postValue(false)
            }

            override fun onError(e: Throwable) {
                userLoader.postValue(false)
                userError.postValue(Constants.getErrorMessage(e))
            }

        }
        // Removes an attachment, using the same success and error routes as the other requests.
        userRepository.deleteAttachmentStudent(body).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(respDeleteStudentAttachmentDisposable)
        compositeDisposable.add(respDeleteStudentAttachmentDisposable)

    }

    /**
     * Each call uploads one multipart part, so several files need several calls, each with its own
     * observer and its own post to uploadFile.
     */
    fun uploadFileToServer(body: MultipartBody.Part){
        uploadFileDisposable = object  :DisposableSingleObserver<UploadResponse>(){
            override fun onSuccess(t: UploadResponse) {
                uploadFile.postValue(t)
                userLoader.postValue(false)
            }

            // Here the error is posted before the loader flag, the reverse of the other methods,
            // so an observer of both receives the message first.
            override fun onError(e: Throwable) {
                userError.postValue(Constants.getErrorMessage(e))
                userLoader.postValue(false)
            }

        }

        userRepository.uploadFileToServer(body).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(uploadFileDisposable)
        compositeDisposable.add(uploadFileDisposable)

    }

    fun updateSubmission(body:ReqUpdateStudentSubmission){
        respUpdateStudentSubmissionDisposable = object : DisposableSingleObserver<RespUpdateStudentSubmission>(){
            override fun onSuccess(t: RespUpdateStudentSubmission) {
                respUpdateStudentSubmission.postValue(t)
                userLoader.postValue(false)
            }

            override fun onError(e: Throwable) {
                userLoader.postValue(false)
                userError.postValue(Constants.getErrorMessage(e))
            }

        }
        // Success here is reported only through respUpdateStudentSubmission, which is a separate
        // stream from respStoreSubmission.
        userRepository.updateStudentSubmission(body).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(respUpdateStudentSubmissionDisposable)
        compositeDisposable.add(respUpdateStudentSubmissionDisposable)
    }

    /**
     * This is the only request whose failure goes to submissionError rather than userError. Its
     * success still clears the shared userLoader.
     */
    fun fetchStudentSubmission(body:ReqFetchStudentSubmission){
        respFetchStudentSubmissionDisposable = object : DisposableSingleObserver<RespFetchStudentSubmission>(){
            override fun onSuccess(t: RespFetchStudentSubmission) {
                respFetchStudentSubmission.postValue(t)
                userLoader.postValue(false)
            }

            override fun onError(e: Throwable) {
                userLoader.postValue(false)
                submissionError.postValue(Constants.getErrorMessage(e))
            }

        }

        userRepository.fetchStudentSubmissions(body).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(respFetchStudentSubmissionDisposable)
        compositeDisposable.add(respFetchStudentSubmissionDisposable)
    }

    fun fetchBatchesInOrganisation(body:ReqUserBatches){
        respBatchesInOrganisationDisposable = object : DisposableSingleObserver<List<RespUserBatches>>(){
            // The list is posted exactly as received, and an empty list is posted like any other.
            override fun onSuccess(t: List<RespUserBatches>) {
                respBatchesInOrganisation.postValue(t)
                userLoader.postValue(false)
            }

            override fun onError(e: Throwable) {
                userLoader.postValue(false)
                userError.postValue(Constants.getErrorMessage(e))
            }

        }

        userRepository.fetchBatchesInOrganisation(body).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(respBatchesInOrganisationDisposable)
        compositeDisposable.add(respBatchesInOrganisationDisposable)
    }


    /**
     * Once the composite is disposed, every observer added later is disposed as it is added. After
     * this call, the request methods above never deliver results again for the life of this
     * ViewModel.
     */
    fun disposeElements(){
        if (!compositeDisposable.isDisposed) compositeDisposable.dispose()
    }
}
