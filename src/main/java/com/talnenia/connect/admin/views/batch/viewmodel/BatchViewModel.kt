/*
 * Relays the admin screens' batch, student, course, announcement, messaging and upload requests to
 * AdminBatchRepository and publishes the results as LiveData. Every action method follows the same
 * path: it builds a DisposableSingleObserver, stores it in that operation's lateinit field,
 * subscribes the repository's Single on the io scheduler with results observed on the main thread,
 * and registers the observer in one CompositeDisposable. On success the response is posted to a
 * per-operation MutableLiveData; on failure a message from Constants.getErrorMessage goes to the
 * one shared error LiveData. Both paths post false to the shared loader LiveData, and no method
 * here posts true. Pending requests are cancelled only when disposeElements is called.
 */
package com.talnenia.connect.admin.views.batch.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.admin.model.attendance.ReqOrgBatches
import com.talnenia.connect.admin.model.attendance.RespOrgBatches
import com.talnenia.connect.admin.model.batch.ReqAddBatch
import com.talnenia.connect.admin.model.batch.ReqAddStudent
import com.talnenia.connect.admin.model.batch.ReqApprovePendingStudents
import com.talnenia.connect.admin.model.batch.ReqBatchUpdate
import com.talnenia.connect.admin.model.batch.ReqBatchesInOrganisation
import com.talnenia.connect.admin.model.batch.ReqBatchesInOrganisationV2
import com.talnenia.connect.admin.model.batch.ReqChangeStudentPassword
import com.talnenia.connect.admin.model.batch.ReqCloneBatch
import com.talnenia.connect.admin.model.batch.ReqDeleteBatch
import com.talnenia.connect.admin.model.batch.ReqNotifyStudent
import com.talnenia.connect.admin.model.batch.ReqPendingBatches
import com.talnenia.connect.admin.model.batch.ReqRestoreBatch
import com.talnenia.connect.admin.model.batch.ReqSendMessage
import com.talnenia.connect.admin.model.batch.ReqStudentsInBatch
import com.talnenia.connect.admin.model.batch.ReqUpdateProfile
import com.talnenia.connect.admin.model.batch.ReqUpdateStudentBatch
import com.talnenia.connect.admin.model.batch.ReqUserDelete
import com.talnenia.connect.admin.model.batch.ReqUserProfileDetail
import com.talnenia.connect.admin.model.batch.RespAddBatch
import com.talnenia.connect.admin.model.batch.RespAddStudent
import com.talnenia.connect.admin.model.batch.RespApprovePendingStudents
import com.talnenia.connect.admin.model.batch.RespBatchUpdate
import com.talnenia.connect.admin.model.batch.RespBatchesInOrganisation
import com.talnenia.connect.admin.model.batch.RespBatchesInOrganisationV2
import com.talnenia.connect.admin.model.batch.RespChangeStudentPassword
import com.talnenia.connect.admin.model.batch.RespCloneBatch
import com.talnenia.connect.admin.model.batch.RespDeleteBatch
import com.talnenia.connect.admin.model.batch.RespExcelUpload
import com.talnenia.connect.admin.model.batch.RespNotifyStudent
import com.talnenia.connect.admin.model.batch.RespPendingBatches
import com.talnenia.connect.admin.model.batch.RespRestoreBatch
import com.talnenia.connect.admin.model.batch.RespSendMessage
import com.talnenia.connect.admin.model.batch.RespStudentsInBatch
import com.talnenia.connect.admin.model.batch.RespUpdateProfile
import com.talnenia.connect.admin.model.batch.RespUpdateStudentBatch
import com.talnenia.connect.admin.model.batch.RespUserDelete
import com.talnenia.connect.admin.model.batch.RespUserProfileDetail
import com.talnenia.connect.admin.model.enquiry.ReqFetchOrgCourses
import com.talnenia.connect.admin.model.enquiry.RespFetchOrgCourses
import com.talnenia.connect.admin.model.event.ReqEventCreate
import com.talnenia.connect.admin.model.event.RespEventCreate
import com.talnenia.connect.admin.repository.AdminBatchRepository
import com.talnenia.connect.data.model.analysis.UploadResponse
import com.talnenia.connect.model.RespFacultyBatches
import com.talnenia.connect.utils.Constants

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.schedulers.Schedulers

import okhttp3.MultipartBody

/**
 * The repository passed in is the only source of data; every action method calls exactly one of
 * its methods and never touches the network directly.
 */
class BatchViewModel(private val adminBatchRepository: AdminBatchRepository) : ViewModel() {

    /**
     * Each observer field holds only the most recent observer for its operation and is overwritten
     * on every call. Earlier observers still live in compositeDisposable, so they stay
     * cancellable. Because the fields are lateinit, reading one before its method has run once
     * would throw; the class itself only writes them.
     */
    private lateinit var respOrgBatchesDisposable: DisposableSingleObserver<RespOrgBatches>
    private lateinit var respBatchesInOrganisationDisposable: DisposableSingleObserver<RespBatchesInOrganisation>
    private lateinit var respLinkedCoursesDisposable: DisposableSingleObserver<RespFetchOrgCourses>
    private lateinit var respAddBatchDisposable: DisposableSingleObserver<RespAddBatch>
    private lateinit var respCloneBatchDisposable: DisposableSingleObserver<RespCloneBatch>
    private lateinit var respStudentsInBatchDisposable: DisposableSingleObserver<RespStudentsInBatch>
    private lateinit var respAnnouncementDisposable: DisposableSingleObserver<RespEventCreate>
    private lateinit var respDeleteBatchDisposable: DisposableSingleObserver<RespDeleteBatch>
    private lateinit var respAddStudentDisposable: DisposableSingleObserver<RespAddStudent>
    private lateinit var respRestoreBatchDisposable: DisposableSingleObserver<RespRestoreBatch>
    private lateinit var respBatchUpdateDisposable: DisposableSingleObserver<RespBatchUpdate>
    private lateinit var uploadFileDisposable: DisposableSingleObserver<UploadResponse>
    private lateinit var respExcelUploadDisposable: DisposableSingleObserver<RespExcelUpload>
    private lateinit var respPendingBatchesDisposable: DisposableSingleObserver<RespPendingBatches>
    /**
     * Shared by approvePendingRequest, rejectPendingRequest and restorePendingRequest. After any
     * of the three runs, it points at that call's observer.
     */
    private lateinit var respApprovePendingStudentsDisposable: DisposableSingleObserver<RespApprovePendingStudents>
    private lateinit var respSendMessageDisposable: DisposableSingleObserver<RespSendMessage>
    private lateinit var respChangeStudentPasswordDisposable: DisposableSingleObserver<RespChangeStudentPassword>
    private lateinit var respBatchesInOrganisationV2Disposable: DisposableSingleObserver<RespBatchesInOrganisationV2>
    private lateinit var respUpdateStudentProfileDisposable: DisposableSingleObserver<RespUpdateProfile>
    private lateinit var respUserProfileDetailDisposable: DisposableSingleObserver<RespUserProfileDetail>
    private lateinit var respUserDeleteDisposable: DisposableSingleObserver<RespUserDelete>
    private lateinit var respUpdateStudentBatchDisposable: DisposableSingleObserver<RespUpdateStudentBatch>
    private lateinit var respNotifyStudentDisposable: DisposableSingleObserver<RespNotifyStudent>
    /**
     * Unlike the other fields, this one is typed on a plain List rather than a response wrapper,
     * so fetchFacultyBatches receives and publishes the list as is.
     */
    private lateinit var facultyBatchListDisposable: DisposableSingleObserver<List<RespFacultyBatches>>

    /**
     * Declared var but never reassigned here. Observers registered through the public accessors
     * stay attached to these same instances. LiveData keeps the last posted value, so an observer
     * added later, for example after a screen is recreated, is handed the previous response again
     * right away.
     */
    private var respOrgBatches = MutableLiveData<RespOrgBatches>()
    private var respBatchesInOrganisation = MutableLiveData<RespBatchesInOrganisation>()
    private var respLinkedCourses = MutableLiveData<RespFetchOrgCourses>()
    private var respAddBatch = MutableLiveData<RespAddBatch>()
    private var respCloneBatch = MutableLiveData<RespCloneBatch>()
    private var respStudentsInBatch = MutableLiveData<RespStudentsInBatch>()
    private var respAnnouncement = MutableLiveData<RespEventCreate>()
    private var respDeleteBatch = MutableLiveData<RespDeleteBatch>()
    private var respAddStudent = MutableLiveData<RespAddStudent>()
    private var respRestoreBatch = MutableLiveData<RespRestoreBatch>()
    private var respBatchUpdate = MutableLiveData<RespBatchUpdate>()
    private var uploadFile = MutableLiveData<UploadResponse>()
    private var respExcelUpload = MutableLiveData<RespExcelUpload>()
    private var respPendingBatches = MutableLiveData<RespPendingBatches>()
    /**
     * Receives results from three methods (approve, reject and restore of pending requests), so an
     * observer cannot tell from the value alone which action produced it.
     */
    private var respApprovePendingStudents = MutableLiveData<RespApprovePendingStudents>()
    private var respSendMessage = MutableLiveData<RespSendMessage>()
    private var respChangeStudentPassword = MutableLiveData<RespChangeStudentPassword>()
    private var respBatchesInOrganisationV2 = MutableLiveData<RespBatchesInOrganisationV2>()
    private var respUpdateStudentProfile = MutableLiveData<RespUpdateProfile>()
    private var respUserProfileDetail = MutableLiveData<RespUserProfileDetail>()
    private var respUserDelete = MutableLiveData<RespUserDelete>()
    private var respUpdateStudentBatch = MutableLiveData<RespUpdateStudentBatch>()
    private var respNotifyStudent = MutableLiveData<RespNotifyStudent>()
    private var facultyBatchList = MutableLiveData<List<RespFacultyBatches>>()

    /**
     * Exposes the mutable holder as read-only LiveData so only this class can post faculty batch
     * lists.
     */
    val facultyBatches: LiveData<List<RespFacultyBatches>>
        get() = facultyBatchList

    /**
     * Fed by fetchAllBatchesInOrg, which reads the organisation id from preferences instead of
     * taking a request body.
     */
    val orgBatches: LiveData<RespOrgBatches>
        get() = respOrgBatches

    /**
     * The one error channel for all operations. A failure from any request lands here as a String,
     * and since LiveData replays its last value, a new observer also receives the most recent
     * error even if it came from an earlier, unrelated call.
     */
    private var adminError = MutableLiveData<String>()
    /**
     * The one loading flag for all operations. Each completion posts false, but the flag does not
     * count requests. If two requests are in flight and the first finishes, false is posted while
     * the second is still running.
     */
    private var adminLoader = MutableLiveData<Boolean>()

    /**
     * Collects every observer created by the action methods so disposeElements can cancel all of
     * them together. Once it has been disposed, any observer added later is disposed at the moment
     * it is added.
     */
    private val compositeDisposable = CompositeDisposable()

    /**
     * Function-style accessor for the result of updateStudentProfile. It returns the same LiveData
     * instance on every call.
     */
    fun updateStudentProfileSuccess(): LiveData<RespUpdateProfile> = respUpdateStudentProfile

    /**
     * Fed by fetchAllBatchesInOrganisation, which, unlike fetchAllBatchesInOrg, takes the request
     * body from the caller.
     */
    val batchesInOrganisation: LiveData<RespBatchesInOrganisation>
        get() = respBatchesInOrganisation

    val linkedCoursesInOrganisation: LiveData<RespFetchOrgCourses>
        get() = respLinkedCourses

    val addBatchResponse: LiveData<RespAddBatch>
        get() = respAddBatch

    /**
     * Receives the result of cloneBatch only; registerBatch publishes to addBatchResponse.
     */
    val cloneBatchResponse: LiveData<RespCloneBatch>
        get() = respCloneBatch

    val studentsInBatch: LiveData<RespStudentsInBatch>
        get() = respStudentsInBatch

    /**
     * Receives the result of makeAnnouncement, which reuses the event-creation response type.
     */
    val announcementResponse: LiveData<RespEventCreate>
        get() = respAnnouncement

    val deleteBatchResponse: LiveData<RespDeleteBatch>
        get() = respDeleteBatch

    val addStudentResponse: LiveData<RespAddStudent>
        get() = respAddStudent

    /**
     * These accessors are functions rather than properties, but they behave the same way: each
     * returns its backing MutableLiveData typed as read-only LiveData.
     */
    fun restoreBatchResponse(): LiveData<RespRestoreBatch> = respRestoreBatch

    fun batchUpdateResponse(): LiveData<RespBatchUpdate> = respBatchUpdate

    fun uploadedFileResponse(): LiveData<UploadResponse> = uploadFile

    fun excelUploadResponse(): LiveData<RespExcelUpload> = respExcelUpload

    fun pendingBatchesResponse(): LiveData<RespPendingBatches> = respPendingBatches

    /**
     * Shared by the approve, reject and restore pending-request methods, so observers of this
     * accessor see all three kinds of result.
     */
    fun approvePendingStudentsResponse(): LiveData<RespApprovePendingStudents> = respApprovePendingStudents

    fun sendMessageResponse(): LiveData<RespSendMessage> = respSendMessage

    fun changeStudentPasswordResponse(): LiveData<RespChangeStudentPassword> = respChangeStudentPassword

    fun batchesInOrganisationV2Response(): LiveData<RespBatchesInOrganisationV2> = respBatchesInOrganisationV2

    fun userProfileDetailResponse(): LiveData<RespUserProfileDetail> = respUserProfileDetail

    fun userDeleteResponse(): LiveData<RespUserDelete> = respUserDelete

    fun updateStudentBatchResponse(): LiveData<RespUpdateStudentBatch> = respUpdateStudentBatch

    fun notifyStudentResponse(): LiveData<RespNotifyStudent> = respNotifyStudent

    /**
     * Returns the shared error channel that every operation in this class writes to.
     */
    fun batchError(): LiveData<String> = adminError

    /**
     * Returns the shared loading flag. Only false is ever posted from this class.
     */
    fun batchLoader(): LiveData<Boolean> = adminLoader

    /**
     * Loads the organisation's batches using the organisation id kept in preferences and publishes
     * the response to orgBatches.
     */
    fun fetchAllBatchesInOrg() {
        // Success and failure each post false to the loader. The observer is disposable, so once
        // it is disposed neither callback runs and nothing is posted for this request.
        respOrgBatchesDisposable = object : DisposableSingleObserver<RespOrgBatches>() {
            override fun onSuccess(t: RespOrgBatches) {
                respOrgBatches.postValue(t)
                adminLoader.postValue(false)
            }

            override fun onError(e: Throwable) {
                adminError.postValue(Constants.getErrorMessage(e))
                adminLoader.postValue(false)
            }
        }
        // The request is built here rather than passed in, so the organisation id sent is whatever
        // was last stored under the "my_organization" preference key.
        val req = ReqOrgBatches()
        req.orgId = Prefs.getString("my_organization", "")
        // subscribeOn moves the repository call onto the io scheduler and observeOn delivers the
        // result on the main thread. postValue in the callbacks still hands the value to the main
        // thread later rather than during the callback itself.
        val single = adminBatchRepository.getAllBatchesInOrg(req)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        // Subscribing starts the request. Adding the observer to the composite afterwards is what
        // lets disposeElements cancel it; if the composite has already been disposed, add disposes
        // the observer at once and the result is dropped.
        single.subscribe(respOrgBatchesDisposable)
        compositeDisposable.add(respOrgBatchesDisposable)
    }

    /**
     * Same flow as fetchAllBatchesInOrg, but the caller supplies the request, and the repository's
     * getAllBatchesInOrganisation response goes to batchesInOrganisation.
     */
    fun fetchAllBatchesInOrganisation(body: ReqBatchesInOrganisation) {
        respBatchesInOrganisationDisposable = object : DisposableSingleObserver<RespBatchesInOrganisation>() {
            override fun onSuccess(t: RespBatchesInOrganisation) {
                respBatchesInOrganisation.postValue(t)
                adminLoader.postValue(false)
            }

            override fun onError(e: Throwable) {
                adminError.postValue(Constants.getErrorMessage(e))
                adminLoader.postValue(false)
            }
        }

        val single = adminBatchRepository.getAllBatchesInOrganisation(body)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        single.subscribe(respBatchesInOrganisationDisposable)
        compositeDisposable.add(respBatchesInOrganisationDisposable)
    }

    /**
     * Asks the repository for the courses linked to the organisation described in the request and
     * publishes them to linkedCoursesInOrganisation.
     */
    fun fetchLinkedCoursesInOrg(body: ReqFetchOrgCourses) {
        respLinkedCoursesDisposable = object : DisposableSingleObserver<RespFetchOrgCourses>() {
            override fun onSuccess(t: RespFetchOrgCourses) {
                respLinkedCourses.postValue(t)
                adminLoader.postValue(false)
            }

            override fun onError(e: Throwable) {
                adminError.postValue(Constants.getErrorMessage(e))
                adminLoader.postValue(false)
            }
        }

        val single = adminBatchRepository.getLinkedCourses(body)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        single.subscribe(respLinkedCoursesDisposable)
        compositeDisposable.add(respLinkedCoursesDisposable)
    }

    /**
     * Creates a batch through the repository's registerBatch. In this and most of the following
     * methods, the error path posts to the loader before the error message; the two posts are
     * separate LiveData values.
     */
    fun registerBatch(body: ReqAddBatch) {
        respAddBatchDisposable = object : DisposableSingleObserver<RespAddBatch>() {
            override fun onSuccess(t: RespAddBatch) {
                respAddBatch.postValue(t)
                adminLoader.postValue(false)
            }

            override fun onError(e: Throwable) {
                adminLoader.postValue(false)
                adminError.postValue(Constants.getErrorMessage(e))
            }
        }

        val single = adminBatchRepository.registerBatch(body)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        single.subscribe(respAddBatchDisposable)
        compositeDisposable.add(respAddBatchDisposable)
    }

    /**
     * Clones a batch as described in the request and publishes the response to cloneBatchResponse.
     * Its observer is tracked apart from registerBatch's.
     */
    fun cloneBatch(body: ReqCloneBatch) {
        respCloneBatchDisposable = object : DisposableSingleObserver<RespCloneBatch>() {
            override fun onSuccess(t: RespCloneBatch) {
                respCloneBatch.postValue(t)
                adminLoader.postValue(false)
            }

            override fun onError(e: Throwable) {
                adminLoader.postValue(false)
                adminError.postValue(Constants.getErrorMessage(e))
            }
        }

        val single = adminBatchRepository.cloneBatch(body)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        single.subscribe(respCloneBatchDisposable)
        compositeDisposable.add(respCloneBatchDisposable)
    }

    /**
     * Loads the students of the batch named in the request and publishes the response to
     * studentsInBatch. A second call before the first returns adds a second observer; whichever
     * response arrives last is the value the LiveData keeps.
     */
    fun fetchStudentsInBatch(body: ReqStudentsInBatch) {
        respStudentsInBatchDisposable = object : DisposableSingleObserver<RespStudentsInBatch>() {
            override fun onSuccess(t: RespStudentsInBatch) {
                respStudentsInBatch.postValue(t)
                adminLoader.postValue(false)
            }

            override fun onError(e: Throwable) {
                adminLoader.postValue(false)
                adminError.postValue(Constants.getErrorMessage(e))
            }
        }

        val single = adminBatchRepository.getStudentsInBatch(body)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        single.subscribe(respStudentsInBatchDisposable)
        compositeDisposable.add(respStudentsInBatchDisposable)
    }

    /**
     * Sends the announcement through the repository's createAnnouncement, using the event-creation
     * request and response types.
     */
    fun makeAnnouncement(body: ReqEventCreate) {
        respAnnouncementDisposable = object : DisposableSingleObserver<RespEventCreate>() {
            override fun onSuccess(t: RespEventCreate) {
                respAnnouncement.postValue(t)
                adminLoader.postValue(false)
            }

            override fun onError(e: Throwable) {
                adminLoader.postValue(false)
                adminError.postValue(Constants.getErrorMessage(e))
            }
        }

        val single = adminBatchRepository.createAnnouncement(body)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        single.subscribe(respAnnouncementDisposable)
        compositeDisposable.add(respAnnouncementDisposable)
    }

    /**
     * Deletes a batch and publishes the repository's response to deleteBatchResponse; restoreBatch
     * publishes to a separate LiveData.
     */
    fun deleteBatch(body: ReqDeleteBatch) {
        respDeleteBatchDisposable = object : DisposableSingleObserver<RespDeleteBatch>() {
            override fun onSuccess(t: RespDeleteBatch) {
                respDeleteBatch.postValue(t)
                adminLoader.postValue(false)
            }

            override fun onError(e: Throwable) {
                adminLoader.postValue(false)
                adminError.postValue(Constants.getErrorMessage(e))
            }
        }

        val single = adminBatchRepository.deleteBatch(body)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        single.subscribe(respDeleteBatchDisposable)
        compositeDisposable.add(respDeleteBatchDisposable)
    }

    /**
     * Adds a student through the repository's registerStudent and publishes the response to
     * addStudentResponse.
     */
    fun addStudent(body: ReqAddStudent) {
        respAddStudentDisposable = object : DisposableSingleObserver<RespAddStudent>() {
            override fun onSuccess(t: RespAddStudent) {
                respAddStudent.postValue(t)
                adminLoader.postValue(false)
            }

            override fun onError(e: Throwable) {
                adminLoader.postValue(false)
                adminError.postValue(Constants.getErrorMessage(e))
            }
        }

        val single = adminBatchRepository.registerStudent(body)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        single.subscribe(respAddStudentDisposable)
        compositeDisposable.add(respAddStudentDisposable)
    }

    /**
     * Restores a batch through the repository and publishes to restoreBatchResponse, which is
     * separate from the pending-request restore channel.
     */
    fun restoreBatch(body: ReqRestoreBatch) {
        respRestoreBatchDisposable = object : DisposableSingleObserver<RespRestoreBatch>() {
            override fun onSuccess(t: RespRestoreBatch) {
                respRestoreBatch.postValue(t)
                adminLoader.postValue(false)
            }

            override fun onError(e: Throwable) {
                adminLoader.postValue(false)
                adminError.postValue(Constants.getErrorMessage(e))
            }
        }

        val single = adminBatchRepository.restoreBatch(body)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        single.subscribe(respRestoreBatchDisposable)
        compositeDisposable.add(respRestoreBatchDisposable)
    }

    /**
     * Edits a batch through the repository's editBatch and publishes the response to
     * batchUpdateResponse.
     */
    fun updateBatch(body: ReqBatchUpdate) {
        respBatchUpdateDisposable = object : DisposableSingleObserver<RespBatchUpdate>() {
            override fun onSuccess(t: RespBatchUpdate) {
                respBatchUpdate.postValue(t)
                adminLoader.postValue(false)
            }

            override fun onError(e: Throwable) {
                adminLoader.postValue(false)
                adminError.postValue(Constants.getErrorMessage(e))
            }
        }

        val single = adminBatchRepository.editBatch(body)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        single.subscribe(respBatchUpdateDisposable)
        compositeDisposable.add(respBatchUpdateDisposable)
    }

    /**
     * Uploads one multipart part through the repository's uploadContent and publishes the response
     * to uploadedFileResponse. The part is passed as given, and its form field name and content
     * type are set by the caller.
     */
    fun uploadFileToServer(body: MultipartBody.Part) {
        uploadFileDisposable = object : DisposableSingleObserver<UploadResponse>() {
            override fun onSuccess(t: UploadResponse) {
                uploadFile.postValue(t)
                adminLoader.postValue(false)
            }

            override fun onError(e: Throwable) {
                adminError.postValue(Constants.getErrorMessage(e))
                adminLoader.postValue(false)
            }
        }

        val single = adminBatchRepository.uploadContent(body)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        single.subscribe(uploadFileDisposable)
        compositeDisposable.add(uploadFileDisposable)
    }

    /**
     * Uploads an Excel part for a specific organisation and batch. The two ids travel alongside
     * the part to the repository rather than inside a request object, and the response is
     * published to excelUploadResponse.
     */
    fun uploadExcel(body: MultipartBody.Part, orgId: String, batchId: String) {
        respExcelUploadDisposable = object : DisposableSingleObserver<RespExcelUpload>() {
            override fun onSuccess(t: RespExcelUpload) {
                respExcelUpload.postValue(t)
                adminLoader.postValue(false)
            }

            override fun onError(e: Throwable) {
                adminLoader.postValue(false)
                adminError.postValue(Constants.getErrorMessage(e))
            }
        }

        val single = adminBatchRepository.uploadExcel(body, orgId, batchId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        single.subscribe(respExcelUploadDisposable)
        compositeDisposable.add(respExcelUploadDisposable)
    }

    /**
     * Loads pending join requests described by the request and publishes them to
     * pendingBatchesResponse.
     */
    fun fetchPendingRequests(body: ReqPendingBatches) {
        respPendingBatchesDisposable = object : DisposableSingleObserver<RespPendingBatches>() {
            override fun onSuccess(t: RespPendingBatches) {
                respPendingBatches.postValue(t)
                adminLoader.postValue(false)
            }

            override fun onError(e: Throwable) {
                adminLoader.postValue(false)
                adminError.postValue(Constants.getErrorMessage(e))
            }
        }

        val single = adminBatchRepository.fetchPendingRequests(body)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        single.subscribe(respPendingBatchesDisposable)
        compositeDisposable.add(respPendingBatchesDisposable)
    }

    /**
     * Approves pending requests. This method, rejectPendingRequest and restorePendingRequest share
     * one observer field and one LiveData. For example, if an approve and then a reject are issued
     * back to back, both observers stay in the composite, the field points at the reject's
     * observer, and the LiveData ends up holding whichever response arrived second.
     */
    fun approvePendingRequest(body: ReqApprovePendingStudents) {
        respApprovePendingStudentsDisposable = object : DisposableSingleObserver<RespApprovePendingStudents>() {
            override fun onSuccess(t: RespApprovePendingStudents) {
                respApprovePendingStudents.postValue(t)
                adminLoader.postValue(false)
            }

            override fun onError(e: Throwable) {
                adminLoader.postValue(false)
                adminError.postValue(Constants.getErrorMessage(e))
            }
        }

        val single = adminBatchRepository.approvePendingRequest(body)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        single.subscribe(respApprovePendingStudentsDisposable)
        compositeDisposable.add(respApprovePendingStudentsDisposable)
    }

    /**
     * Uses the same request type and result channel as approvePendingRequest, but calls the
     * repository's rejectPendingRequest.
     */
    fun rejectPendingRequest(body: ReqApprovePendingStudents) {
        respApprovePendingStudentsDisposable = object : DisposableSingleObserver<RespApprovePendingStudents>() {
            override fun onSuccess(t: RespApprovePendingStudents) {
                respApprovePendingStudents.postValue(t)
                adminLoader.postValue(false)
            }

            override fun onError(e: Throwable) {
                adminLoader.postValue(false)
                adminError.postValue(Constants.getErrorMessage(e))
            }
        }

        val single = adminBatchRepository.rejectPendingRequest(body)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        single.subscribe(respApprovePendingStudentsDisposable)
        compositeDisposable.add(respApprovePendingStudentsDisposable)
    }

    /**
     * Third user of the shared pending-request observer and LiveData; it calls the repository's
     * restorePendingRequest.
     */
    fun restorePendingRequest(body: ReqApprovePendingStudents) {
        respApprovePendingStudentsDisposable = object : DisposableSingleObserver<RespApprovePendingStudents>() {
            override fun onSuccess(t: RespApprovePendingStudents) {
                respApprovePendingStudents.postValue(t)
                adminLoader.postValue(false)
            }

            override fun onError(e: Throwable) {
                adminLoader.postValue(false)
                adminError.postValue(Constants.getErrorMessage(e))
            }
        }

        val single = adminBatchRepository.restorePendingRequest(body)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        single.subscribe(respApprovePendingStudentsDisposable)
        compositeDisposable.add(respApprovePendingStudentsDisposable)
    }

    /**
     * Sends a message through the repository's sendMessage and publishes the response to
     * sendMessageResponse.
     */
    fun sendMessage(body: ReqSendMessage) {
        respSendMessageDisposable = object : DisposableSingleObserver<RespSendMessage>() {
            override fun onSuccess(t: RespSendMessage) {
                respSendMessage.postValue(t)
                adminLoader.postValue(false)
            }

            override fun onError(e: Throwable) {
                adminLoader.postValue(false)
                adminError.postValue(Constants.getErrorMessage(e))
            }
        }

        val single = adminBatchRepository.sendMessage(body)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        single.subscribe(respSendMessageDisposable)
        compositeDisposable.add(respSendMessageDisposable)
    }

    /**
     * Changes a student's password through the repository's changeStudentPassword and publishes
     * the response to changeStudentPasswordResponse.
     */
    fun changePassword(body: ReqChangeStudentPassword) {
        respChangeStudentPasswordDisposable = object : DisposableSingleObserver<RespChangeStudentPassword>() {
            override fun onSuccess(t: RespChangeStudentPassword) {
                respChangeStudentPassword.postValue(t)
                adminLoader.postValue(false)
            }

            override fun onError(e: Throwable) {
                adminLoader.postValue(false)
                adminError.postValue(Constants.getErrorMessage(e))
            }
        }

        val single = adminBatchRepository.changeStudentPassword(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        single.subscribe(respChangeStudentPasswordDisposable)
        compositeDisposable.add(respChangeStudentPasswordDisposable)
    }

    /**
     * Loads batches through the repository's V2 endpoint and publishes to its own LiveData, so
     * results from fetchAllBatchesInOrganisation and this method never overwrite each other.
     */
    fun fetchAllBatchesInOrganisationV2(body: ReqBatchesInOrganisationV2) {
        respBatchesInOrganisationV2Disposable = object : DisposableSingleObserver<RespBatchesInOrganisationV2>() {
            override fun onSuccess(t: RespBatchesInOrganisationV2) {
                respBatchesInOrganisationV2.postValue(t)
                adminLoader.postValue(false)
            }

            override fun onError(e: Throwable) {
                adminLoader.postValue(false)
                adminError.postValue(Constants.getErrorMessage(e))
            }
        }

        val single = adminBatchRepository.fetchAllBatchesInOrganisationV2(body)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        single.subscribe(respBatchesInOrganisationV2Disposable)
        compositeDisposable.add(respBatchesInOrganisationV2Disposable)
    }

    /**
     * Updates a student profile through the repository and publishes the response to the LiveData
     * returned by updateStudentProfileSuccess. That accessor's name differs from the pattern of
     * the other accessors.
     */
    fun updateStudentProfile(body: ReqUpdateProfile) {
        respUpdateStudentProfileDisposable = object : DisposableSingleObserver<RespUpdateProfile>() {
            override fun onSuccess(t: RespUpdateProfile) {
                respUpdateStudentProfile.postValue(t)
                adminLoader.postValue(false)
            }

            override fun onError(e: Throwable) {
                adminLoader.postValue(false)
                adminError.postValue(Constants.getErrorMessage(e))
            }
        }

        val single = adminBatchRepository.updateStudentProfile(body)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        single.subscribe(respUpdateStudentProfileDisposable)
        compositeDisposable.add(respUpdateStudentProfileDisposable)
    }

    /**
     * Loads one user's profile detail as described by the request and publishes it to
     * userProfileDetailResponse.
     */
    fun fetchUserProfileDetail(body: ReqUserProfileDetail) {
        respUserProfileDetailDisposable = object : DisposableSingleObserver<RespUserProfileDetail>() {
            override fun onSuccess(t: RespUserProfileDetail) {
                respUserProfileDetail.postValue(t)
                adminLoader.postValue(false)
            }

            override fun onError(e: Throwable) {
                adminLoader.postValue(false)
                adminError.postValue(Constants.getErrorMessage(e))
            }
        }

        val single = adminBatchRepository.fetchUserProfileDetail(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        single.subscribe(respUserProfileDetailDisposable)
        compositeDisposable.add(respUserProfileDetailDisposable)
    }

    /**
     * Deletes a user through the repository's deleteUser and publishes the response to
     * userDeleteResponse.
     */
    fun deleteUser(body: ReqUserDelete) {
        respUserDeleteDisposable = object : DisposableSingleObserver<RespUserDelete>() {
            override fun onSuccess(t: RespUserDelete) {
                respUserDelete.postValue(t)
                adminLoader.postValue(false)
            }

            override fun onError(e: Throwable) {
                adminLoader.postValue(false)
                adminError.postValue(Constants.getErrorMessage(e))
            }
        }

        val single = adminBatchRepository.deleteUser(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        single.subscribe(respUserDeleteDisposable)
        compositeDisposable.add(respUserDeleteDisposable)
    }

    /**
     * Changes which batches a student belongs to and publishes the response to
     * updateStudentBatchResponse.
     */
    fun updateStudentBatches(body: ReqUpdateStudentBatch) {
        respUpdateStudentBatchDisposable = object : DisposableSingleObserver<RespUpdateStudentBatch>() {
            override fun onSuccess(t: RespUpdateStudentBatch) {
                respUpdateStudentBatch.postValue(t)
                adminLoader.postValue(false)
            }

            override fun onError(e: Throwable) {
                adminLoader.postValue(false)
                adminError.postValue(Constants.getErrorMessage(e))
            }
        }

        val single = adminBatchRepository.updateStudentBatches(body)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        single.subscribe(respUpdateStudentBatchDisposable)
        compositeDisposable.add(respUpdateStudentBatchDisposable)
    }

    /**
     * Sends a notification to an individual student and publishes the response to
     * notifyStudentResponse.
     */
    fun sendIndividualNotification(body: ReqNotifyStudent) {
        respNotifyStudentDisposable = object : DisposableSingleObserver<RespNotifyStudent>() {
            override fun onSuccess(t: RespNotifyStudent) {
                respNotifyStudent.postValue(t)
                adminLoader.postValue(false)
            }

            override fun onError(e: Throwable) {
                adminLoader.postValue(false)
                adminError.postValue(Constants.getErrorMessage(e))
            }
        }

        val single = adminBatchRepository.sendIndividualNotification(body)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        single.subscribe(respNotifyStudentDisposable)
        compositeDisposable.add(respNotifyStudentDisposable)
    }

    /**
     * Loads batches for faculty and publishes the list to facultyBatches.
     */
    fun fetchFacultyBatches() {
        facultyBatchListDisposable = object : DisposableSingleObserver<List<RespFacultyBatches>>() {
            override fun onSuccess(t: List<RespFacultyBatches>) {
                facultyBatchList.postValue(t)
                adminLoader.postValue(false)
            }

            override fun onError(e: Throwable) {
                adminLoader.postValue(false)
                adminError.postValue(Constants.getErrorMessage(e))
            }
        }
        // Builds the same preferences-based request as fetchAllBatchesInOrg, but sends it to a
        // different repository method and publishes to a different LiveData.
        val req = ReqOrgBatches()
        req.orgId = Prefs.getString("my_organization", "")

        val single = adminBatchRepository.fetchBatchesForFaculty(req)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        single.subscribe(facultyBatchListDisposable)
        compositeDisposable.add(facultyBatchListDisposable)
    }

    /**
     * Cancels every request registered so far. No onCleared override appears in this class, so
     * disposal happens only when this method is called. After it runs, the composite stays
     * disposed, and any later action method starts its request but has its observer disposed when
     * it is added, so no result or error is posted.
     */
    fun disposeElements() {
        // The isDisposed check skips a second dispose call on an already disposed composite.
        if (!compositeDisposable.isDisposed)
            compositeDisposable.dispose()
    }
}
