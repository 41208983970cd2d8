/*
 * Runs four attendance requests through the repository (listing an organisation's batches, and
 * fetching, storing and updating batch attendance) and republishes their outcomes as LiveData for
 * a screen to observe. Each request method builds a fresh single-shot observer and subscribes it
 * to the repository's Single on the IO scheduler, with callbacks delivered on the main thread. It
 * then registers that observer in one shared CompositeDisposable. All four requests feed the same
 * error and loader streams, so an observer of those cannot tell which request produced a value.
 * disposeElements cancels every pending request.
 */
package com.talnenia.connect.admin.views.attendance.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.talnenia.connect.admin.model.attendance.ReqFetchBatchAttendance
import com.talnenia.connect.admin.model.attendance.ReqStoreBatchAttendance
import com.talnenia.connect.admin.model.attendance.ReqUpdateBatchAttendance
import com.talnenia.connect.admin.model.attendance.RespFetchBatchAttendance
import com.talnenia.connect.admin.model.attendance.RespStoreBatchAttendance
import com.talnenia.connect.admin.model.attendance.RespUpdateBatchAttendance
import com.talnenia.connect.admin.model.batch.ReqBatchesInOrganisation
import com.talnenia.connect.admin.model.batch.RespBatchesInOrganisation
import com.talnenia.connect.admin.repository.AdminAttendanceRepository
import com.talnenia.connect.utils.Constants

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.schedulers.Schedulers

class AttendanceViewModel( private val adminAttendanceRepository: AdminAttendanceRepository) : ViewModel() {

    /**
     * Each of these holds only the observer from the latest call of its method. An earlier
     * observer stays tracked by compositeDisposable, so overwriting the field does not cancel that
     * request. Reading one before its method has run throws UninitializedPropertyAccessException.
     */
    private lateinit var respBatchesInOrganisationDisposable: DisposableSingleObserver<RespBatchesInOrganisation>
    private lateinit var respFetchBatchAttendanceDisposable: DisposableSingleObserver<List<RespFetchBatchAttendance>>
    private lateinit var respStoreBatchAttendanceDisposable: DisposableSingleObserver<RespStoreBatchAttendance>
    private lateinit var respUpdateBatchAttendanceDisposable: DisposableSingleObserver<RespUpdateBatchAttendance>

    /**
     * Owns every observer created below, so disposing it cancels all pending requests together.
     */
    private val compositeDisposable = CompositeDisposable()
    /**
     * Shared by all four requests and written only with postValue from their callbacks.
     */
    private var adminError: MutableLiveData<String> = MutableLiveData()
    /**
     * This class posts only false here, once per finished request, whether it succeeded or failed.
     */
    private var adminLoader: MutableLiveData<Boolean> = MutableLiveData()
    private var respBatchesInOrganisation: MutableLiveData<RespBatchesInOrganisation> = MutableLiveData()
    private var respFetchBatchAttendance: MutableLiveData<List<RespFetchBatchAttendance>> = MutableLiveData()
    private var respStoreBatchAttendance: MutableLiveData<RespStoreBatchAttendance> = MutableLiveData()
    private var respUpdateBatchAttendance: MutableLiveData<RespUpdateBatchAttendance> = MutableLiveData()

    /**
     * Returned as read-only LiveData so observers cannot push values back in.
     */
    fun attendanceError(): LiveData<String> {
        return adminError
    }

    fun attendanceLoader(): LiveData<Boolean> {
        return adminLoader
    }

    fun batchesInOrganisationResponse(): LiveData<RespBatchesInOrganisation> {
        return respBatchesInOrganisation
    }

    fun fetchBatchAttendanceResponse(): LiveData<List<RespFetchBatchAttendance>> {
        return respFetchBatchAttendance
    }

    fun storeBatchAttendanceResponse(): LiveData<RespStoreBatchAttendance> {
        return respStoreBatchAttendance
    }

    fun updateBatchAttendanceResponse(): LiveData<RespUpdateBatchAttendance> {
        return respUpdateBatchAttendance
    }

    /**
     * A disposed CompositeDisposable cannot be reused: any observer added afterwards is disposed
     * at once, so a request started after this call is cancelled immediately. The isDisposed check
     * makes repeated calls harmless.
     */
    fun disposeElements(){
        if (!compositeDisposable.isDisposed) compositeDisposable.dispose()
    }

    fun fetchAllBatchesInOrganisation(body: ReqBatchesInOrganisation){

        // A new observer is built on every call because a DisposableSingleObserver can be
        // subscribed only once.
        respBatchesInOrganisationDisposable = object: DisposableSingleObserver<RespBatchesInOrganisation>(){
            override fun onSuccess(t: RespBatchesInOrganisation) {
                // postValue hands the value to the main thread later. If two values are posted
                // before that runs, observers see only the last one.
                respBatchesInOrganisation.postValue(t)
                adminLoader.postValue(false)
            }

            // Clears the loader just as success does, then passes the throwable's text from
            // Constants.getErrorMessage to the shared error stream.
            override fun onError(e: Throwable) {
                adminLoader.postValue(false)
                adminError.postValue(Constants.getErrorMessage(e))
            }
        }
        // subscribeOn runs the repository work on the IO pool, and observeOn moves onSuccess and
        // onError to the main thread.
        adminAttendanceRepository.fetchAllBatchesInOrganisation(body)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(respBatchesInOrganisationDisposable)
            .also {
                compositeDisposable.add(respBatchesInOrganisationDisposable)
            }
    }

    fun fetchBatchAttendance(body: ReqFetchBatchAttendance){
        // Same flow as the batch listing above. On success the whole list is posted unchanged,
        // even if it is empty.
        respFetchBatchAttendanceDisposable = object  : DisposableSingleObserver<List<RespFetchBatchAttendance>>(){
            override fun onSuccess(t: List<RespFetchBatchAttendance>) {
                respFetchBatchAttendance.postValue(t)
                adminLoader.postValue(false)
            }

            override fun onError(e: Throwable) {
                adminLoader.postValue(false)
                adminError.postValue(Constants.getErrorMessage(e))
            }
        }
        adminAttendanceRepository.fetchBatchAttendance(body)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(respFetchBatchAttendanceDisposable)
            .also {
                compositeDisposable.add(respFetchBatchAttendanceDisposable)
            }
    }

    fun storeBatchAttendance(body: ReqStoreBatchAttendance){
        // Same flow as above. The store result is posted as received, with no check of its
        // contents.
        respStoreBatchAttendanceDisposable = object : DisposableSingleObserver<RespStoreBatchAttendance>(){
            override fun onSuccess(t: RespStoreBatchAttendance) {
                respStoreBatchAttendance.postValue(t)
                adminLoader.postValue(false)
            }

            override fun onError(e: Throwable) {
                adminLoader.postValue(false)
                adminError.postValue(Constants.getErrorMessage(e))
            }
        }
        adminAttendanceRepository.storeBatchAttendance(body)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(respStoreBatchAttendanceDisposable)
            .also {
                compositeDisposable.add(respStoreBatchAttendanceDisposable)
            }
    }

    fun updateBatchAttendance(body: ReqUpdateBatchAttendance){
        // Same flow as above. The update result is posted as received, with no check of its
        // contents.
        respUpdateBatchAttendanceDisposable = object : DisposableSingleObserver<RespUpdateBatchAttendance>(){
            override fun onSuccess(t: RespUpdateBatchAttendance) {
                respUpdateBatchAttendance.postValue(t)
                adminLoader.postValue(false)
            }

            override fun onError(e: Throwable) {
                adminLoader.postValue(false)
                adminError.postValue(Constants.getErrorMessage(e))
            }
        }
        adminAttendanceRepository.updateBatchAttendance(body)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(respUpdateBatchAttendanceDisposable)
            .also {
                compositeDisposable.add(respUpdateBatchAttendanceDisposable)
            }
    }
}
