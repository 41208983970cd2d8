/*
 * Runs the admin side's assignment actions: listing, details, student submission details,
 * evaluation, create, update, delete, unlinking an attachment, and file upload. Each action method
 * builds a request object and stamps it with the organization id stored in Prefs. It runs the
 * matching AssignmentsRepository call on the io scheduler and handles the outcome on the main
 * thread. Successes go to a LiveData kept for that action, while the eight assignment actions
 * share one error channel and one loader flag. Every observer is gathered in a single
 * CompositeDisposable, so disposeElements cancels whatever is still in flight.
 */
package com.talnenia.connect.admin.views.assignment.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.admin.model.assignment.AttachementsItem
import com.talnenia.connect.admin.model.assignment.ReqAssignmentDetails
import com.talnenia.connect.admin.model.assignment.ReqAssignmentUpdate
import com.talnenia.connect.admin.model.assignment.ReqDeleteAssignment
import com.talnenia.connect.admin.model.assignment.ReqEvaluateAssignment
import com.talnenia.connect.admin.model.assignment.ReqShowAssignments
import com.talnenia.connect.admin.model.assignment.ReqStoreAssignment
import com.talnenia.connect.admin.model.assignment.ReqStudentAssignmentDetails
import com.talnenia.connect.admin.model.assignment.ReqUnlinkAttachment
import com.talnenia.connect.admin.model.assignment.RespAssignmentDetails
import com.talnenia.connect.admin.model.assignment.RespAssignmentUpdate
import com.talnenia.connect.admin.model.assignment.RespDeleteAssignment
import com.talnenia.connect.admin.model.assignment.RespEvaluateAssignment
import com.talnenia.connect.admin.model.assignment.RespShowAssignment
import com.talnenia.connect.admin.model.assignment.RespStoreAssignment
import com.talnenia.connect.admin.model.assignment.RespStudentAssignmentDetails
import com.talnenia.connect.admin.model.assignment.RespUnlinkAttachment
import com.talnenia.connect.admin.repository.AssignmentsRepository
import com.talnenia.connect.data.model.analysis.UploadResponse
import com.talnenia.connect.utils.Constants

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.schedulers.Schedulers

import okhttp3.MultipartBody

/**
 * The repository arrives through the constructor, so whatever creates this ViewModel must supply
 * it.
 */
class AssignmentsViewModel(private val assignmentsRepository: AssignmentsRepository) : ViewModel() {
    private var assignmentList: MutableLiveData<RespShowAssignment> = MutableLiveData()
    /**
     * Shared by all eight assignment actions, so an observer cannot tell from the message alone
     * which request failed.
     */
    private var assignmentError: MutableLiveData<String> = MutableLiveData()
    /**
     * Each assignment action posts false here on both success and failure, so the flag always ends
     * when a response of any kind arrives.
     */
    private var assignmentLoader: MutableLiveData<Boolean> = MutableLiveData()
    private var assignmentDetailsList: MutableLiveData<List<RespAssignmentDetails>> =
        MutableLiveData()
    private var studentAssignmentDetails: MutableLiveData<List<RespStudentAssignmentDetails>> =
        MutableLiveData()
    private var evaluateAssignment: MutableLiveData<RespEvaluateAssignment> = MutableLiveData()
    /**
     * Each of these fields holds only the observer of the latest call of its action. A second call
     * replaces the reference, but the first observer is still held by compositeDisposable and
     * still posts its result.
     */
    private lateinit var evaluateAssignmentDisposableObserver: DisposableSingleObserver<RespEvaluateAssignment>
    private lateinit var assignmentListDisposableObserver: DisposableSingleObserver<RespShowAssignment>
    private lateinit var assignmentDetailsListDisposableObserver: DisposableSingleObserver<List<RespAssignmentDetails>>
    private lateinit var studentAssignmentDetailsDisposableObserver: DisposableSingleObserver<List<RespStudentAssignmentDetails>>
    private lateinit var storeAssignmentDisposableObserver: DisposableSingleObserver<RespStoreAssignment>
    private var storeAssignment: MutableLiveData<RespStoreAssignment> = MutableLiveData()
    private lateinit var deleteAssignmentDisposableObserver: DisposableSingleObserver<RespDeleteAssignment>
    private var deleteAssignment: MutableLiveData<RespDeleteAssignment> = MutableLiveData()
    private lateinit var unlinkAttachmentDisposableObserver: DisposableSingleObserver<RespUnlinkAttachment>
    private var unlinkAttachment: MutableLiveData<RespUnlinkAttachment> = MutableLiveData()
    private lateinit var updateAssignmentDisposableObserver: DisposableSingleObserver<RespAssignmentUpdate>
    private var updateAssignment: MutableLiveData<RespAssignmentUpdate> = MutableLiveData()

    /**
     * Upload uses its own loader and error holders, so a failed upload never appears on
     * assignmentError or touches assignmentLoader.
     */
    private lateinit var uploadFileDisposable: DisposableSingleObserver<UploadResponse>
    private var uploadFile: MutableLiveData<UploadResponse> = MutableLiveData()
    private var uploadLoader: MutableLiveData<Boolean> = MutableLiveData()
    private var uploadError: MutableLiveData<String> = MutableLiveData()

    /**
     * Collects every observer created below, so one dispose call cancels all requests that are
     * still running.
     */
    private val compositeDisposable = CompositeDisposable()

    /**
     * Every getter returns its mutable holder typed as LiveData, so observers can read values but
     * cannot post them.
     */
    fun updateAssignmentSuccess(): LiveData<RespAssignmentUpdate> {
        return updateAssignment
    }

    fun unlinkAttachmentSuccess(): LiveData<RespUnlinkAttachment> {
        return unlinkAttachment
    }

    fun deleteAssignmentSuccess(): LiveData<RespDeleteAssignment> {
        return deleteAssignment
    }

    fun storeAssignmentSuccess(): LiveData<RespStoreAssignment> {
        return storeAssignment
    }

    fun evaluateAssignmentSuccess(): LiveData<RespEvaluateAssignment> {
        return evaluateAssignment
    }

    fun assignmentList(): LiveData<RespShowAssignment> {
        return assignmentList
    }

    fun assignmentDetailsList(): LiveData<List<RespAssignmentDetails>> {
        return assignmentDetailsList
    }

    fun studentAssignmentDetails(): LiveData<List<RespStudentAssignmentDetails>> {
        return studentAssignmentDetails
    }

    /**
     * Carries the text produced by Constants.getErrorMessage for whichever assignment action
     * failed last.
     */
    fun assignmentError(): LiveData<String> {
        return assignmentError
    }

    fun assignmentLoader(): LiveData<Boolean> {
        return assignmentLoader
    }

    fun uploadedFile(): LiveData<UploadResponse> {
        return uploadFile
    }


    /**
     * The id is sent as the batch id. If this is called for batch A and then batch B before A
     * answers, both responses are posted to assignmentList, and observers keep whichever arrives
     * last.
     */
    fun getAllAssignments(id: String) {
        assignmentListDisposableObserver = object : DisposableSingleObserver<RespShowAssignment>() {
            override fun onSuccess(data: RespShowAssignment) {
                assignmentList.postValue(data)
                assignmentLoader.postValue(false)
            }

            override fun onError(e: Throwable) {
                assignmentError.postValue(Constants.getErrorMessage(e))
                assignmentLoader.postValue(false)
            }
        }
        val req = ReqShowAssignments()
        req.batchId = id
        // The organization id is read from Prefs on every call, so a change in the stored value
        // applies to the next request without recreating the ViewModel.
        req.orgId = Prefs.getString("my_organization", "")
        // subscribeOn moves the network work off the caller's thread, and observeOn brings
        // onSuccess and onError back to the main thread before the LiveData holders are updated.
        assignmentsRepository.getAllAssignmentsInOrg(req).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(assignmentListDisposableObserver)

        // The observer is added after subscribing. If disposeElements has already run, the
        // disposed composite disposes the new observer at once, and its result is dropped.
        compositeDisposable.add(assignmentListDisposableObserver)
    }


    /**
     * Details come back as a list, which is posted whole. An empty list is still a success and is
     * posted as is.
     */
    fun getAssignmentDetails(id: String) {
        assignmentDetailsListDisposableObserver =
            object : DisposableSingleObserver<List<RespAssignmentDetails>>() {
                override fun onSuccess(data: List<RespAssignmentDetails>) {
                    assignmentDetailsList.postValue(data)
                    assignmentLoader.postValue(false)
                }

                override fun onError(e: Throwable) {
                    assignmentError.postValue(Constants.getErrorMessage(e))

                    assignmentLoader.postValue(false)
                }
            }
        val req = ReqAssignmentDetails()
        req.assignmentId = id
        req.orgId = Prefs.getString("my_organization", "")
        assignmentsRepository.getAssignmentDetails(req).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(assignmentDetailsListDisposableObserver)

        compositeDisposable.add(assignmentDetailsListDisposableObserver)
    }

    /**
     * Both ids go into one request. The student id and the submission id are not checked here, so
     * any ordering or blank value is left to the server to reject.
     */
    fun getStudentAssignmentDetails(st_id: String, sub_id: String) {
        studentAssignmentDetailsDisposableObserver =
            object : DisposableSingleObserver<List<RespStudentAssignmentDetails>>() {
                override fun onSuccess(data: List<RespStudentAssignmentDetails>) {
                    studentAssignmentDetails.postValue(data)
                    assignmentLoader.postValue(false)
                }

                override fun onError(e: Throwable) {
                    assignmentError.postValue(Constants.getErrorMessage(e))

                    assignmentLoader.postValue(false)
                }
            }
        val req = ReqStudentAssignmentDetails()
        req.studentId = st_id
        req.submissionId = sub_id
        req.orgId = Prefs.getString("my_organization", "")

        assignmentsRepository.getStudentAssignmentDetail(req).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(studentAssignmentDetailsDisposableObserver)

        compositeDisposable.add(studentAssignmentDetailsDisposableObserver)
    }


    /**
     * Grading a submission: marks may be null and is passed through unchanged, and the remarks
     * text is sent as given.
     */
    fun evaluateAssignment(
        sid: String,
        marks: Int?,
        remarks: String
    ) {
        evaluateAssignmentDisposableObserver =
            object : DisposableSingleObserver<RespEvaluateAssignment>() {
                override fun onSuccess(data: RespEvaluateAssignment) {
                    evaluateAssignment.postValue(data)
                    assignmentLoader.postValue(false)
                }

                override fun onError(e: Throwable) {
                    assignmentError.postValue(Constants.getErrorMessage(e))
                    assignmentLoader.postValue(false)
                }
            }

        val req = ReqEvaluateAssignment()
        req.submissionId = sid
        req.marks = marks
        req.notes = ""
        req.remarks = remarks
        req.orgId = Prefs.getString("my_organization", "")
        // Every request built by this method is flagged as evaluated, so this method cannot send
        // an evaluation that is still pending.
        req.evaluated = true
        // The evaluation request goes through the same repository method name as the student
        // details lookup, but it is typed with ReqEvaluateAssignment and yields
        // RespEvaluateAssignment.
        assignmentsRepository.getStudentAssignmentDetail(req).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(evaluateAssignmentDisposableObserver)

        compositeDisposable.add(evaluateAssignmentDisposableObserver)
    }

    /**
     * Attachments and batches are nullable and are copied into the request without a null check,
     * so a null list reaches the repository as null.
     */
    fun storeAssignment(
        attachements: List<AttachementsItem>?,
        batches: List<String>?,
        desc: String,
        startDate: String,
        endDate: String,
        title: String,
        marks: Int?
    ) {
        storeAssignmentDisposableObserver =
            object : DisposableSingleObserver<RespStoreAssignment>() {
                override fun onSuccess(data: RespStoreAssignment) {
                    storeAssignment.postValue(data)
                    assignmentLoader.postValue(false)
                }

                override fun onError(e: Throwable) {
                    assignmentError.postValue(Constants.getErrorMessage(e))

                    assignmentLoader.postValue(false)
                }
            }
        // Creating an assignment sends no assignment id. The server's reply, posted to
        // storeAssignment, is the only place a caller can learn the result.
        val req = ReqStoreAssignment()
        req.attachements = attachements
        req.batches = batches
        req.description = desc
        req.startDate = startDate
        req.endDate = endDate
        req.title = title
        req.marks = marks
        req.orgId = Prefs.getString("my_organization", "")

        assignmentsRepository.storeAssignment(req).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(storeAssignmentDisposableObserver)

        compositeDisposable.add(storeAssignmentDisposableObserver)
    }

    /**
     * Only the assignment id and the organization id are sent. The response is posted to
     * deleteAssignment, and nothing in this class removes the deleted item from assignmentList.
     */
    fun deleteAssignment(id: String) {
        deleteAssignmentDisposableObserver =
            object : DisposableSingleObserver<RespDeleteAssignment>() {
                override fun onSuccess(data: RespDeleteAssignment) {
                    deleteAssignment.postValue(data)
                    assignmentLoader.postValue(false)
                }

                override fun onError(e: Throwable) {
                    assignmentError.postValue(Constants.getErrorMessage(e))
                    assignmentLoader.postValue(false)
                }
            }

        val req = ReqDeleteAssignment()
        req.assignmentId = id
        req.orgId = Prefs.getString("my_organization", "")
        assignmentsRepository.deleteAssignment(req).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(deleteAssignmentDisposableObserver)

        compositeDisposable.add(deleteAssignmentDisposableObserver)
    }


    /**
     * Detaches one attachment from one assignment. The result is posted to unlinkAttachment and
     * does not change any list held here.
     */
    fun unlinkAttchment(
        assid: String,
        attId: String
    ) {
        unlinkAttachmentDisposableObserver =
            object : DisposableSingleObserver<RespUnlinkAttachment>() {
                override fun onSuccess(data: RespUnlinkAttachment) {
                    unlinkAttachment.postValue(data)
                    assignmentLoader.postValue(false)
                }

                override fun onError(e: Throwable) {
                    assignmentError.postValue(Constants.getErrorMessage(e))
                    assignmentLoader.postValue(false)
                }
            }

        val req = ReqUnlinkAttachment()
        req.assignmentId = assid
        req.orgId = Prefs.getString("my_organization", "")
        req.attachementId = attId
        assignmentsRepository.unlinkAttchment(req).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(unlinkAttachmentDisposableObserver)

        compositeDisposable.add(unlinkAttachmentDisposableObserver)
    }

    /**
     * Unlike storeAssignment, batchList is non-null here. The attachments sent are the screen's
     * whole list; an attachment is removed separately through unlinkAttchment.
     */
    fun updateAssignment(
        assignmentId: String,
        marks: Int?,
        batchList: List<String>,
        desc: String,
        startDate: String,
        endDate: String,
        title: String,
        attachements: List<AttachementsItem>
    ) {
        updateAssignmentDisposableObserver =
            object : DisposableSingleObserver<RespAssignmentUpdate>() {
                override fun onSuccess(data: RespAssignmentUpdate) {
                    updateAssignment.postValue(data)
                    assignmentLoader.postValue(false)
                }

                override fun onError(e: Throwable) {
                    assignmentError.postValue(Constants.getErrorMessage(e))
                    assignmentLoader.postValue(false)
                }
            }

        // All fields are replaced from the arguments, so a caller must pass the current title,
        // dates and marks even when only one of them changed.
        val req = ReqAssignmentUpdate()
        req.assignmentId = assignmentId
        req.marks = marks
        req.batches = batchList
        req.description = desc
        req.startDate = startDate
        req.endDate = endDate
        req.title = title
        req.attachements = attachements
        req.orgId = Prefs.getString("my_organization", "")

        assignmentsRepository.updateAssignment(req).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(updateAssignmentDisposableObserver)

        compositeDisposable.add(updateAssignmentDisposableObserver)
    }


    /**
     * The multipart part is handed to the repository as built by the caller. The response, on
     * success, is posted to uploadFile, and failures go to uploadError instead of assignmentError.
     */
    fun uploadFileToServer(body: MultipartBody.Part) {
        uploadFileDisposable = object : DisposableSingleObserver<UploadResponse>() {
            override fun onSuccess(data: UploadResponse) {
                uploadFile.postValue(data)
                uploadLoader.postValue(false)
            }

            override fun onError(e: Throwable) {
                uploadError.postValue(Constants.getErrorMessage(e))
                uploadLoader.postValue(false)
            }
        }
        // The upload follows the same scheduler path as the other actions, so the UploadResponse
        // is handled on the main thread.
        assignmentsRepository.uploadImage(body).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(uploadFileDisposable)

        compositeDisposable.add(uploadFileDisposable)
    }


    /**
     * Disposal is one-way. Once the composite is disposed, every later action still sends its
     * request, but its observer is disposed as soon as it is added, so no LiveData here is updated
     * again. The isDisposed check only skips a repeated dispose.
     */
    fun disposeElements() {
        if (!compositeDisposable.isDisposed) {
            compositeDisposable.dispose()
        }
    }

}
