/*
 * Fetches doubts from AdminDoubtsRepository on the io scheduler and delivers them on the main
 * thread. It posts either the list to doubtsSorted or an error text to doubtsError.
 */
package com.talnenia.connect.ui.parent.doubts

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.talnenia.connect.admin.repository.AdminDoubtsRepository
import com.talnenia.connect.data.model.doubts.Doubt
import com.talnenia.connect.data.model.doubts.DoubtsPojo
import com.talnenia.connect.utils.Constants

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.schedulers.Schedulers

/**
 * Fetches the organisation's doubts sorted by answer type (doubt/sort/), optionally narrowed by
 * the subject and chapter in the map.
 */
class DoubtsViewModel(private val repoAdminDoubts: AdminDoubtsRepository) : ViewModel() {

    /**
     * Reassigned on each request and held only in this field; the class keeps no container to
     * dispose it.
     */
    private lateinit var doubtsSortedObserver: DisposableSingleObserver<DoubtsPojo>
    private val doubtsSorted = MutableLiveData<List<Doubt>>()
    private val doubtsError = MutableLiveData<String>()

    fun doubtsSorted(): LiveData<List<Doubt>> = doubtsSorted

    fun doubtsError(): LiveData<String> = doubtsError

    /**
     * Sends an empty filter map, so only type shapes the request.
     */
    fun getDoubtsSorted(type: Int) {
        getAllDoubtsSorted(HashMap(), type)
    }

    fun getAllDoubtsSorted(map: HashMap<String, String>, type: Int) {
        doubtsSortedObserver = object : DisposableSingleObserver<DoubtsPojo>() {
            override fun onSuccess(t: DoubtsPojo) {
                // Only the data list reaches observers; the other fields of DoubtsPojo are
                // dropped.
                doubtsSorted.postValue(t.data)
            }

            override fun onError(e: Throwable) {
                doubtsError.postValue(Constants.getErrorMessage(e))
            }
        }
        // Each call starts a new request; if two overlap, whichever finishes last sets
        // doubtsSorted.
        repoAdminDoubts.getAllDoubtsSorted(map, type)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(doubtsSortedObserver)
    }
}
