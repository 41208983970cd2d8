/*
 * Loads an organisation's batch list and its student fee data through RxJava Singles, and
 * publishes the results as LiveData for a fee statistics screen to observe. getAllBatches and
 * getFeesData each build a new DisposableSingleObserver and keep it in a field. A success goes to
 * that loader's own LiveData, and both loaders post error text to messageLiveData. disposeElements
 * cancels the subscriptions those fields hold at the time it is called.
 */
package com.talnenia.connect.admin.views.feestats.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.admin.model.batch.ReqBatchesInOrganisation
import com.talnenia.connect.admin.model.batch.RespBatchesInOrganisation
import com.talnenia.connect.admin.model.fees.ReqAllStudentFee
import com.talnenia.connect.admin.model.fees.RespAllStudentFees
import com.talnenia.connect.admin.repository.AdminBatchRepository
import com.talnenia.connect.admin.repository.FeesRepository

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.schedulers.Schedulers

class AdminFeeStatViewModel(val batchRepository: AdminBatchRepository, val feesApi: FeesRepository): ViewModel() {

    var batchListLiveData: MutableLiveData<List<RespBatchesInOrganisation.Batche>> = MutableLiveData()
    var messageLiveData: MutableLiveData<String> = MutableLiveData()
    var feesListLiveData:MutableLiveData<RespAllStudentFees> = MutableLiveData()
    /**
     * Each field holds only the latest subscription of its loader, because every call assigns a
     * new observer. disposeElements cancels whatever these fields point to.
     */
    private lateinit var batchListObserver: DisposableSingleObserver<RespBatchesInOrganisation>
    private lateinit var feesDataObserver: DisposableSingleObserver<RespAllStudentFees>
    fun getAllBatches()
    {
        // The organisation id is read from shared preferences under my_organization, with a
        // default used when nothing is saved.
        val body = ReqBatchesInOrganisation(Prefs.getString("my_organization",""))
        batchListObserver = object :DisposableSingleObserver<RespBatchesInOrganisation>(){
            override fun onSuccess(t: RespBatchesInOrganisation) {
                // postValue is used because the Single may complete off the main thread. LiveData
                // then hands the value to observers on the main thread.
                batchListLiveData.postValue(t.batches)
            }

            override fun onError(e: Throwable) {
                // A null localized message falls back to a fixed generic text, so observers always
                // receive a string.
                messageLiveData.postValue(e.localizedMessage ?: "Something went wrong")
            }

        }

        // Nothing is sent until subscribe. After that the observer receives exactly one success or
        // one error.
        batchRepository.getAllBatchesInOrganisation(body)
            .subscribeOn(Schedulers.io())
            .subscribeOn(AndroidSchedulers.mainThread())
            .subscribe(batchListObserver)
        }

    fun getFeesData(body: ReqAllStudentFee)
    {
        feesDataObserver = object :DisposableSingleObserver<RespAllStudentFees>(){
            override fun onSuccess(t: RespAllStudentFees) {
                // The whole response object is posted, not a list taken out of it.
                feesListLiveData.postValue(t)
            }

            override fun onError(e: Throwable) {
                messageLiveData.postValue(e.localizedMessage ?: "Something went wrong")
            }

        }
        feesApi.getAllStudentFees(body)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(feesDataObserver)
    }

    fun disposeElements() {
        // The isInitialized checks let this run without throwing when a loader was never called,
        // because reading an unassigned lateinit property throws
        // UninitializedPropertyAccessException.
        if (::batchListObserver.isInitialized) batchListObserver.dispose()
        if (::feesDataObserver.isInitialized) feesDataObserver.dispose()
    }

}
