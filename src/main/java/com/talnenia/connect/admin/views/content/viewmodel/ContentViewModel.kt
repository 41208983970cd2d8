/*
 * Bridges an admin content screen to AdminContentRepository: each public add, fetch, update,
 * delete or upload method passes one request body to the repository and reports the outcome
 * through LiveData. Every request is an RxJava Single subscribed on the io scheduler and observed
 * on the Android main thread. A fresh DisposableSingleObserver posts the success value to that
 * request's own LiveData. All requests share two channels: adminError gets a message on any
 * failure and adminLoader gets false whenever any request ends. Every observer joins one
 * CompositeDisposable, so disposeElements cancels whatever is pending and calls made after it are
 * cancelled at once.
 */
package com.talnenia.connect.admin.views.content.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.talnenia.connect.admin.model.content.ReqAddLecture
import com.talnenia.connect.admin.model.content.ReqContentFileDelete
import com.talnenia.connect.admin.model.content.ReqCreateVideoClass
import com.talnenia.connect.admin.model.content.ReqCreateVideoSection
import com.talnenia.connect.admin.model.content.ReqDeleteClass
import com.talnenia.connect.admin.model.content.ReqDeleteSection
import com.talnenia.connect.admin.model.content.ReqEditFileName
import com.talnenia.connect.admin.model.content.ReqFetchLectureLog
import com.talnenia.connect.admin.model.content.ReqFetchVideoBatch
import com.talnenia.connect.admin.model.content.ReqFolderDelete
import com.talnenia.connect.admin.model.content.ReqFolderUpdate
import com.talnenia.connect.admin.model.content.ReqLectureDelete
import com.talnenia.connect.admin.model.content.ReqLecturesList
import com.talnenia.connect.admin.model.content.ReqStoreFile
import com.talnenia.connect.admin.model.content.ReqStoreFolder
import com.talnenia.connect.admin.model.content.ReqUpdateLecture
import com.talnenia.connect.admin.model.content.ReqUpdateVideoClass
import com.talnenia.connect.admin.model.content.ReqUpdateVideoSection
import com.talnenia.connect.admin.model.content.RespAddLecture
import com.talnenia.connect.admin.model.content.RespContentFileDelete
import com.talnenia.connect.admin.model.content.RespCreateVideoClass
import com.talnenia.connect.admin.model.content.RespCreateVideoSection
import com.talnenia.connect.admin.model.content.RespDeleteClass
import com.talnenia.connect.admin.model.content.RespDeleteSection
import com.talnenia.connect.admin.model.content.RespEditFileName
import com.talnenia.connect.admin.model.content.RespFetchLectureLogNew
import com.talnenia.connect.admin.model.content.RespFetchVideoBatch
import com.talnenia.connect.admin.model.content.RespFolderDelete
import com.talnenia.connect.admin.model.content.RespFolderUpdate
import com.talnenia.connect.admin.model.content.RespLectureDelete
import com.talnenia.connect.admin.model.content.RespLecturesList
import com.talnenia.connect.admin.model.content.RespStoreFile
import com.talnenia.connect.admin.model.content.RespStoreFolder
import com.talnenia.connect.admin.model.content.RespUpdateLecture
import com.talnenia.connect.admin.model.content.RespUpdateVideoClass
import com.talnenia.connect.admin.model.content.RespUpdateVideoSection
import com.talnenia.connect.admin.repository.AdminContentRepository
import com.talnenia.connect.data.model.analysis.UploadResponse
import com.talnenia.connect.model.content.ReqBatchWiseContent
import com.talnenia.connect.model.content.ReqFolderWiseContent
import com.talnenia.connect.model.content.RespBatchWiseContent
import com.talnenia.connect.model.content.RespFolderWiseContent
import com.talnenia.connect.model.liveclasses.ReqVideoDetails
import com.talnenia.connect.model.liveclasses.RespVideoDetails
import com.talnenia.connect.utils.Constants
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.schedulers.Schedulers
import okhttp3.MultipartBody

/**
 * The repository comes in through the constructor, so whatever creates this ViewModel must supply
 * an AdminContentRepository. The default no-argument ViewModelProvider factory cannot build it
 * alone.
 */
class ContentViewModel(private val adminContentRepository: AdminContentRepository) :
    ViewModel() {


    /**
     * There is one private MutableLiveData per request kind, from here down to
     * respFetchLectureLog, and only the matching method writes each one, always with a successful
     * response. LiveData keeps its last value, so an observer that subscribes later, for instance
     * after the screen is rebuilt, receives the most recent response again, including one-shot
     * results such as a create or a delete.
     */
    private var respFetchVideoBatch = MutableLiveData<List<RespFetchVideoBatch>>()
    private var respVideoDetails = MutableLiveData<List<RespVideoDetails>>()
    private var respLecturesList = MutableLiveData<List<RespLecturesList>>()
    private var respCreateClass = MutableLiveData<RespCreateVideoClass>()
    private var respCreateSection = MutableLiveData<RespCreateVideoSection>()
    private var respAddLecture = MutableLiveData<RespAddLecture>()
    private var respUpdateLecture = MutableLiveData<RespUpdateLecture>()
    private var respDeleteLecture = MutableLiveData<RespLectureDelete>()
    /**
     * List results like this one are posted exactly as the repository returns them; an empty list
     * arrives as an empty list and is not treated as an error.
     */
    private var respBatchWiseContent = MutableLiveData<List<RespBatchWiseContent>>()
    private var respStoreFolder = MutableLiveData<RespStoreFolder>()
    private var respFolderUpdate = MutableLiveData<RespFolderUpdate>()
    private var respFolderWiseContent = MutableLiveData<List<RespFolderWiseContent>>()
    private var respStoreFile = MutableLiveData<RespStoreFile>()
    private var respFolderDelete = MutableLiveData<RespFolderDelete>()
    /**
     * Filled only by uploadFileToServer, the one method here that sends a MultipartBody.Part
     * instead of a request model.
     */
    private var uploadFile = MutableLiveData<UploadResponse>()
    private var respEditFileName = MutableLiveData<RespEditFileName>()
    private var respContentFileDelete = MutableLiveData<RespContentFileDelete>()
    private var respUpdateVideoClass = MutableLiveData<RespUpdateVideoClass>()
    private var respDeleteClass = MutableLiveData<RespDeleteClass>()
    private var respUpdateVideoSection = MutableLiveData<RespUpdateVideoSection>()
    private var respDeleteSection = MutableLiveData<RespDeleteSection>()
    /**
     * Its element type RespFetchLectureLogNew is what the repository's fetchLogDetails Single must
     * emit for the observer in fetchLectureLog to accept it.
     */
    private var respFetchLectureLog = MutableLiveData<List<RespFetchLectureLogNew>>()

    /**
     * This is the single error channel for every request method, so an observer cannot tell from
     * the string alone which request failed. Two failures close together can reach observers as
     * one update, because postValue delivers only the last value set before the main thread runs.
     */
    private var adminError = MutableLiveData<String>()
    /**
     * Exposes the error channel as read-only LiveData, so observers cannot post into it.
     */
    fun contentError(): LiveData<String> = adminError
    /**
     * This is the shared busy flag. Inside this class it only ever receives false, posted once
     * when each request succeeds or fails. With several requests in flight, the first one to
     * finish sets it to false while the others are still running.
     */
    private var adminLoader = MutableLiveData<Boolean>()
    fun contentLoader(): LiveData<Boolean> = adminLoader

    /**
     * Each accessor from here down returns its private MutableLiveData typed as LiveData, so only
     * this ViewModel can publish a response.
     */
    fun videoBatches(): LiveData<List<RespFetchVideoBatch>> = respFetchVideoBatch
    fun videoDetails(): LiveData<List<RespVideoDetails>> = respVideoDetails
    fun videoLecturesList(): LiveData<List<RespLecturesList>> = respLecturesList
    fun createClassResponse(): LiveData<RespCreateVideoClass> = respCreateClass
    fun createSectionResponse(): LiveData<RespCreateVideoSection> = respCreateSection
    fun createLectureResponse(): LiveData<RespAddLecture> = respAddLecture
    fun updateLectureResponse(): LiveData<RespUpdateLecture> = respUpdateLecture
    fun deleteLectureResponse(): LiveData<RespLectureDelete> = respDeleteLecture
    fun batchWiseContent(): LiveData<List<RespBatchWiseContent>> = respBatchWiseContent
    fun storeFolderResponse(): LiveData<RespStoreFolder> = respStoreFolder
    fun updateFolderResponse(): LiveData<RespFolderUpdate> = respFolderUpdate
    fun folderWiseContentResponse(): LiveData<List<RespFolderWiseContent>> = respFolderWiseContent
    fun storeFileResponse(): LiveData<RespStoreFile> = respStoreFile
    fun deleteFolderResponse(): LiveData<RespFolderDelete> = respFolderDelete
    fun uploadedFileResponse(): LiveData<UploadResponse> = uploadFile
    fun contentFileDeleteResponse(): LiveData<RespContentFileDelete> = respContentFileDelete
    fun editFileNameResponse(): LiveData<RespEditFileName> = respEditFileName

    fun updateVideoClassResponse(): LiveData<RespUpdateVideoClass> = respUpdateVideoClass
    fun deleteClassResponse(): LiveData<RespDeleteClass> = respDeleteClass
    fun updateVideoSectionResponse(): LiveData<RespUpdateVideoSection> = respUpdateVideoSection
    fun deleteSectionResponse(): LiveData<RespDeleteSection> = respDeleteSection
    fun fetchLectureLogResponse(): LiveData<List<RespFetchLectureLogNew>> = respFetchLectureLog

    /**
     * Owns every observer created by the request methods, and adding them here is what lets
     * disposeElements cancel requests in flight. Once disposed, a CompositeDisposable stays
     * disposed, and RxJava disposes anything added to it afterwards immediately.
     */
    private val compositeDisposable = CompositeDisposable()
    /**
     * Like every lateinit observer field below, this holds only the observer of the latest call. A
     * second call replaces the reference, but the earlier observer stays in compositeDisposable
     * and can still post its result. lateinit is enough because the field is always assigned
     * before it is read within the same call.
     */
    private lateinit var respFetchVideoBatchDisposable: DisposableSingleObserver<List<RespFetchVideoBatch>>
    /**
     * Requests video batches for the given body and publishes the list through videoBatches(). The
     * call returns at once, and the result arrives later on the main thread.
     */
    fun fetchVideoBatches(body: ReqFetchVideoBatch) {
        respFetchVideoBatchDisposable = object : DisposableSingleObserver<List<RespFetchVideoBatch>>() {
            // This runs on the main thread because of observeOn below, and a Single calls exactly
            // one of onSuccess and onError, once. postValue still defers delivery to a later
            // main-thread pass instead of notifying observers inside this callback.
            override fun onSuccess(value: List<RespFetchVideoBatch>) {
                respFetchVideoBatch.postValue(value)
                adminLoader.postValue(false)
            }

            // Sets the loader to false and publishes the text that Constants.getErrorMessage
            // builds from the throwable. videoBatches() keeps whatever list it held before the
            // failure.
            override fun onError(throwable: Throwable) {
                adminLoader.postValue(false)
                adminError.postValue(Constants.getErrorMessage(throwable))
            }


        }
        // subscribeOn moves the repository call onto an io thread and observeOn brings the
        // callbacks back to the main thread. subscribe receives the observer itself, which is why
        // that same object is the Disposable added below.
        adminContentRepository.getVideoBatch(body)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(respFetchVideoBatchDisposable)
        // The observer is added only after subscribing, so if disposeElements already ran, the
        // composite disposes it right away and neither callback posts anything.
        compositeDisposable.add(respFetchVideoBatchDisposable)

    }

    private lateinit var respVideoDetailsDisposable: DisposableSingleObserver<List<RespVideoDetails>>
    /**
     * Follows the same flow as fetchVideoBatches but calls getEncryptedVideoDetails, and the
     * returned list is published unchanged to videoDetails(). No decoding happens in this class.
     */
    fun fetchVideoDetails(body: ReqVideoDetails) {
        respVideoDetailsDisposable = object : DisposableSingleObserver<List<RespVideoDetails>>() {
            override fun onSuccess(value: List<RespVideoDetails>) {
                respVideoDetails.postValue(value)
                adminLoader.postValue(false)
            }

            // Error handling matches the other requests: the loader is set to false first, then
            // the shared message is posted.
            override fun onError(throwable: Throwable) {
                adminLoader.postValue(false)
                adminError.postValue(Constants.getErrorMessage(throwable))
            }
        }
        adminContentRepository.getEncryptedVideoDetails(body)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(respVideoDetailsDisposable)
        compositeDisposable.add(respVideoDetailsDisposable)

    }

    private lateinit var respLecturesListDisposable: DisposableSingleObserver<List<RespLecturesList>>
    /**
     * Loads lectures through the repository's getVideoLecturesV2 call and posts them to
     * videoLecturesList().
     */
    fun fetchVideoLecturesList(body: ReqLecturesList) {
        respLecturesListDisposable = object : DisposableSingleObserver<List<RespLecturesList>>() {
            override fun onSuccess(value: List<RespLecturesList>) {
                respLecturesList.postValue(value)
                adminLoader.postValue(false)
            }

            // On failure videoLecturesList() is not cleared, so a screen observing it keeps
            // showing the previous list alongside the error message.
            override fun onError(throwable: Throwable) {
                adminLoader.postValue(false)
                adminError.postValue(Constants.getErrorMessage(throwable))
            }
        }
        adminContentRepository.getVideoLecturesV2(body)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(respLecturesListDisposable)
        compositeDisposable.add(respLecturesListDisposable)

    }

    private lateinit var respCreateClassDisposable: DisposableSingleObserver<RespCreateVideoClass>
    /**
     * Creates a class from the request body, and the server's single reply object, not a list,
     * goes to createClassResponse().
     */
    fun addVideoClass(body: ReqCreateVideoClass) {
        respCreateClassDisposable = object : DisposableSingleObserver<RespCreateVideoClass>() {
            override fun onSuccess(value: RespCreateVideoClass) {
                respCreateClass.postValue(value)
                adminLoader.postValue(false)
            }

            // A failed create leaves createClassResponse() untouched, so this failure never
            // re-notifies an observer holding an earlier success value.
            override fun onError(throwable: Throwable) {
                adminLoader.postValue(false)
                adminError.postValue(Constants.getErrorMessage(throwable))
            }

        }
        // addClass receives the body exactly as passed in; none of its fields are checked here.
        adminContentRepository.addClass(body)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(respCreateClassDisposable)
        compositeDisposable.add(respCreateClassDisposable)
    }

    private lateinit var respCreateSectionDisposable: DisposableSingleObserver<RespCreateVideoSection>
    /**
     * Creates a section with the same flow as addVideoClass, publishing the reply to
     * createSectionResponse().
     */
    fun addVideoSection(body: ReqCreateVideoSection) {
        respCreateSectionDisposable = object : DisposableSingleObserver<RespCreateVideoSection>() {
            override fun onSuccess(value: RespCreateVideoSection) {
                respCreateSection.postValue(value)
                adminLoader.postValue(false)
            }

            override fun onError(throwable: Throwable) {
                adminLoader.postValue(false)
                adminError.postValue(Constants.getErrorMessage(throwable))
            }

        }
        adminContentRepository.addSection(body)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(respCreateSectionDisposable)
        compositeDisposable.add(respCreateSectionDisposable)
    }

    private lateinit var respAddLectureDisposable: DisposableSingleObserver<RespAddLecture>
    /**
     * Adds a lecture and posts the reply to createLectureResponse(), whose accessor name differs
     * from this method's name.
     */
    fun addVideoLecture(body: ReqAddLecture) {
        respAddLectureDisposable = object : DisposableSingleObserver<RespAddLecture>() {
            override fun onSuccess(value: RespAddLecture) {
                respAddLecture.postValue(value)
                adminLoader.postValue(false)
            }

            override fun onError(throwable: Throwable) {
                adminLoader.postValue(false)
                adminError.postValue(Constants.getErrorMessage(throwable))
            }

        }
        adminContentRepository.addLecture(body)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(respAddLectureDisposable)
        compositeDisposable.add(respAddLectureDisposable)
    }

    private lateinit var respUpdateLectureDisposable: DisposableSingleObserver<RespUpdateLecture>
    /**
     * Sends the lecture update body and posts the reply to updateLectureResponse().
     */
    fun updateVideoLecture(body: ReqUpdateLecture) {
        respUpdateLectureDisposable = object : DisposableSingleObserver<RespUpdateLecture>() {
            override fun onSuccess(value: RespUpdateLecture) {
                respUpdateLecture.postValue(value)
                adminLoader.postValue(false)
            }

            override fun onError(throwable: Throwable) {
                adminLoader.postValue(false)
                adminError.postValue(Constants.getErrorMessage(throwable))
            }

        }
        adminContentRepository.updateLecture(body)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(respUpdateLectureDisposable)
        compositeDisposable.add(respUpdateLectureDisposable)
    }

    private lateinit var respDeleteLectureDisposable: DisposableSingleObserver<RespLectureDelete>
    /**
     * Posts whatever reply the server sends to deleteLectureResponse(); deciding whether that
     * reply reports a successful deletion is left to its observer.
     */
    fun deleteVideoLecture(body: ReqLectureDelete) {
        respDeleteLectureDisposable = object : DisposableSingleObserver<RespLectureDelete>() {
            override fun onSuccess(value: RespLectureDelete) {
                respDeleteLecture.postValue(value)
                adminLoader.postValue(false)
            }

            override fun onError(throwable: Throwable) {
                adminLoader.postValue(false)
                adminError.postValue(Constants.getErrorMessage(throwable))
            }

        }
        adminContentRepository.deleteLecture(body)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(respDeleteLectureDisposable)
        compositeDisposable.add(respDeleteLectureDisposable)
    }

    private lateinit var respBatchWiseContentDisposable: DisposableSingleObserver<List<RespBatchWiseContent>>
    /**
     * Loads batch-wise content through the repository's getContentFolders call and publishes the
     * list through batchWiseContent().
     */
    fun fetchBatchWiseContent(body: ReqBatchWiseContent) {
        respBatchWiseContentDisposable = object : DisposableSingleObserver<List<RespBatchWiseContent>>() {
            override fun onSuccess(value: List<RespBatchWiseContent>) {
                respBatchWiseContent.postValue(value)
                adminLoader.postValue(false)
            }

            override fun onError(throwable: Throwable) {
                adminLoader.postValue(false)
                adminError.postValue(Constants.getErrorMessage(throwable))
            }
        }
        adminContentRepository.getContentFolders(body)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(respBatchWiseContentDisposable)
        compositeDisposable.add(respBatchWiseContentDisposable)

    }

    private lateinit var respStoreFolderDisposable: DisposableSingleObserver<RespStoreFolder>
    /**
     * Creates a folder through the repository's storeFolder call and posts the reply to
     * storeFolderResponse().
     */
    fun storeFolder(body: ReqStoreFolder) {
        respStoreFolderDisposable = object : DisposableSingleObserver<RespStoreFolder>() {
            override fun onSuccess(value: RespStoreFolder) {
                respStoreFolder.postValue(value)
                adminLoader.postValue(false)
            }

            override fun onError(throwable: Throwable) {
                adminLoader.postValue(false)
                adminError.postValue(Constants.getErrorMessage(throwable))
            }

        }
        adminContentRepository.storeFolder(body)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(respStoreFolderDisposable)
        compositeDisposable.add(respStoreFolderDisposable)
    }

    private lateinit var respFolderUpdateDisposable: DisposableSingleObserver<RespFolderUpdate>
    /**
     * Sends the folder update body and posts the reply to updateFolderResponse().
     */
    fun updateFolder(body: ReqFolderUpdate) {
        respFolderUpdateDisposable = object : DisposableSingleObserver<RespFolderUpdate>() {
            override fun onSuccess(value: RespFolderUpdate) {
                respFolderUpdate.postValue(value)
                adminLoader.postValue(false)
            }

            override fun onError(throwable: Throwable) {
                adminLoader.postValue(false)
                adminError.postValue(Constants.getErrorMessage(throwable))
            }

        }
        adminContentRepository.updateFolder(body)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(respFolderUpdateDisposable)
        compositeDisposable.add(respFolderUpdateDisposable)
    }

    private lateinit var respFolderWiseContentDisposable: DisposableSingleObserver<List<RespFolderWiseContent>>
    /**
     * Lists content for the given folder request. The result goes to folderWiseContentResponse(),
     * kept separate from batchWiseContent(), so both listings can be observed side by side.
     */
    fun fetchFolderWiseContent(body: ReqFolderWiseContent) {
        respFolderWiseContentDisposable = object : DisposableSingleObserver<List<RespFolderWiseContent>>() {
            override fun onSuccess(value: List<RespFolderWiseContent>) {
                respFolderWiseContent.postValue(value)
                adminLoader.postValue(false)
            }

            override fun onError(throwable: Throwable) {
                adminLoader.postValue(false)
                adminError.postValue(Constants.getErrorMessage(throwable))
            }
        }
        adminContentRepository.fetchFolderWiseContent(body)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(respFolderWiseContentDisposable)

        // Registered like every other observer, so disposeElements also cancels a folder listing
        // that is still loading.
        compositeDisposable.add(respFolderWiseContentDisposable)
    }

    private lateinit var respStoreFileDisposable: DisposableSingleObserver<RespStoreFile>
    /**
     * Calls the repository's storeFile with a request model and posts the reply to
     * storeFileResponse(). Unlike uploadFileToServer, it carries no multipart file body.
     */
    fun addFile(body: ReqStoreFile) {
        respStoreFileDisposable = object : DisposableSingleObserver<RespStoreFile>() {
            override fun onSuccess(value: RespStoreFile) {
                respStoreFile.postValue(value)
                adminLoader.postValue(false)
            }

            override fun onError(throwable: Throwable) {
                adminLoader.postValue(false)
                adminError.postValue(Constants.getErrorMessage(throwable))
            }
        }
        adminContentRepository.storeFile(body)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(respStoreFileDisposable)

        compositeDisposable.add(respStoreFileDisposable)
    }

    private lateinit var respFolderDeleteDisposable: DisposableSingleObserver<RespFolderDelete>
    /**
     * Calls deleteContentFolder and posts the reply to deleteFolderResponse().
     */
    fun deleteFolder(body: ReqFolderDelete) {
        respFolderDeleteDisposable = object : DisposableSingleObserver<RespFolderDelete>() {
            override fun onSuccess(value: RespFolderDelete) {
                respFolderDelete.postValue(value)
                adminLoader.postValue(false)
            }

            override fun onError(throwable: Throwable) {
                adminLoader.postValue(false)
                adminError.postValue(Constants.getErrorMessage(throwable))
            }
        }
        adminContentRepository.deleteContentFolder(body)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(respFolderDeleteDisposable)
        compositeDisposable.add(respFolderDeleteDisposable)
    }

    private lateinit var uploadFileDisposable: DisposableSingleObserver<UploadResponse>
    /**
     * Sends one multipart part exactly as the caller built it, with no size or type check here,
     * and posts the server's reply to uploadedFileResponse().
     */
    fun uploadFileToServer(body: MultipartBody.Part) {
        uploadFileDisposable = object : DisposableSingleObserver<UploadResponse>() {
            override fun onSuccess(value: UploadResponse) {
                uploadFile.postValue(value)
                adminLoader.postValue(false)
            }

            // Posts the error before setting the loader to false, the reverse of the other
            // methods. The two LiveData are separate, so observers of each still receive one
            // update.
            override fun onError(throwable: Throwable) {
                adminError.postValue(Constants.getErrorMessage(throwable))
                adminLoader.postValue(false)
            }

        }
        adminContentRepository.uploadContent(body)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(uploadFileDisposable)
        compositeDisposable.add(uploadFileDisposable)
    }

    private lateinit var respContentFileDeleteDisposable: DisposableSingleObserver<RespContentFileDelete>
    /**
     * Deletes a single content file, as distinct from deleteFolder, and posts the reply to
     * contentFileDeleteResponse().
     */
    fun deleteContentFile(body: ReqContentFileDelete) {
        respContentFileDeleteDisposable = object : DisposableSingleObserver<RespContentFileDelete>() {
            override fun onSuccess(value: RespContentFileDelete) {
                respContentFileDelete.postValue(value)
                adminLoader.postValue(false)
            }

            override fun onError(throwable: Throwable) {
                adminLoader.postValue(false)
                adminError.postValue(Constants.getErrorMessage(throwable))
            }
        }
        adminContentRepository.deleteContentFile(body)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(respContentFileDeleteDisposable)
        compositeDisposable.add(respContentFileDeleteDisposable)
    }

    private lateinit var respEditFileNameDisposable: DisposableSingleObserver<RespEditFileName>
    /**
     * Sends the rename body to the repository's editFileName and posts the reply to
     * editFileNameResponse().
     */
    fun editContentFileName(body: ReqEditFileName) {
        respEditFileNameDisposable = object : DisposableSingleObserver<RespEditFileName>() {
            override fun onSuccess(value: RespEditFileName) {
                respEditFileName.postValue(value)
                adminLoader.postValue(false)
            }

            override fun onError(throwable: Throwable) {
                adminLoader.postValue(false)
                adminError.postValue(Constants.getErrorMessage(throwable))
            }
        }
        adminContentRepository.editFileName(body)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(respEditFileNameDisposable)
        compositeDisposable.add(respEditFileNameDisposable)
    }

    private lateinit var respUpdateVideoClassDisposable: DisposableSingleObserver<RespUpdateVideoClass>
    /**
     * Updates a video class with the same observer shape as addVideoClass, publishing the reply to
     * updateVideoClassResponse().
     */
    fun updateVideoClass(body: ReqUpdateVideoClass) {
        respUpdateVideoClassDisposable = object : DisposableSingleObserver<RespUpdateVideoClass>() {
            override fun onSuccess(value: RespUpdateVideoClass) {
                respUpdateVideoClass.postValue(value)
                adminLoader.postValue(false)
            }

            override fun onError(throwable: Throwable) {
                adminLoader.postValue(false)
                adminError.postValue(Constants.getErrorMessage(throwable))
            }

        }
        adminContentRepository.updateVideoClass(body)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(respUpdateVideoClassDisposable)
        compositeDisposable.add(respUpdateVideoClassDisposable)
    }

    private lateinit var respDeleteClassDisposable: DisposableSingleObserver<RespDeleteClass>
    /**
     * Deletes a video class through deleteClass. deleteClassResponse() keeps the reply until the
     * next successful delete replaces it.
     */
    fun deleteVideoClass(body: ReqDeleteClass) {
        respDeleteClassDisposable = object : DisposableSingleObserver<RespDeleteClass>() {
            override fun onSuccess(value: RespDeleteClass) {
                respDeleteClass.postValue(value)
                adminLoader.postValue(false)
            }

            override fun onError(throwable: Throwable) {
                adminLoader.postValue(false)
                adminError.postValue(Constants.getErrorMessage(throwable))
            }

        }
        adminContentRepository.deleteClass(body)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(respDeleteClassDisposable)
        compositeDisposable.add(respDeleteClassDisposable)
    }

    private lateinit var respUpdateVideoSectionDisposable: DisposableSingleObserver<RespUpdateVideoSection>
    /**
     * Sends the section update body and posts the reply to updateVideoSectionResponse().
     */
    fun updateVideoSection(body: ReqUpdateVideoSection) {
        respUpdateVideoSectionDisposable = object : DisposableSingleObserver<RespUpdateVideoSection>() {
            override fun onSuccess(value: RespUpdateVideoSection) {
                respUpdateVideoSection.postValue(value)
                adminLoader.postValue(false)
            }

            override fun onError(throwable: Throwable) {
                adminLoader.postValue(false)
                adminError.postValue(Constants.getErrorMessage(throwable))
            }

        }
        adminContentRepository.updateVideoSection(body)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(respUpdateVideoSectionDisposable)
        compositeDisposable.add(respUpdateVideoSectionDisposable)
    }

    private lateinit var respDeleteSectionDisposable: DisposableSingleObserver<RespDeleteSection>
    /**
     * Deletes a section through the repository's deleteSection and posts the reply to
     * deleteSectionResponse().
     */
    fun deleteVideoSection(body: ReqDeleteSection) {
        respDeleteSectionDisposable = object : DisposableSingleObserver<RespDeleteSection>() {
            override fun onSuccess(value: RespDeleteSection) {
                respDeleteSection.postValue(value)
                adminLoader.postValue(false)
            }

            override fun onError(throwable: Throwable) {
                adminLoader.postValue(false)
                adminError.postValue(Constants.getErrorMessage(throwable))
            }

        }
        adminContentRepository.deleteSection(body)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(respDeleteSectionDisposable)
        compositeDisposable.add(respDeleteSectionDisposable)
    }

    private lateinit var respFetchLectureLogDisposable: DisposableSingleObserver<List<RespFetchLectureLogNew>>
    /**
     * Fetches lecture log entries through the repository's fetchLogDetails and posts the list,
     * empty lists included, to fetchLectureLogResponse().
     */
    fun fetchLectureLog(body: ReqFetchLectureLog) {
        respFetchLectureLogDisposable = object : DisposableSingleObserver<List<RespFetchLectureLogNew>>() {
            override fun onSuccess(value: List<RespFetchLectureLogNew>) {
                respFetchLectureLog.postValue(value)
                adminLoader.postValue(false)
            }

            override fun onError(throwable: Throwable) {
                adminLoader.postValue(false)
                adminError.postValue(Constants.getErrorMessage(throwable))
            }
        }
        adminContentRepository.fetchLogDetails(body)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(respFetchLectureLogDisposable)
        compositeDisposable.add(respFetchLectureLogDisposable)
    }

    /**
     * Disposes the shared composite, cancelling every observer still pending so no later callback
     * posts a value. The isDisposed check only skips a repeated dispose. onCleared is not
     * overridden here, so disposal happens only when this method is called, and any request method
     * called afterwards has its observer disposed as soon as it is added, dropping the result.
     */
    fun disposeElements() {
        if (!compositeDisposable.isDisposed)
            compositeDisposable.dispose()

    }

}
