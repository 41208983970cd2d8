/*
 * Loads doubts for an admin screen through AdminDoubtsRepository and exposes the results as
 * LiveData. Each fetch runs the repository Single on the io scheduler and delivers it on the main
 * thread. A success is posted into a list LiveData, and a failure is posted into
 * errorMessageLiveData, which both fetches share. Every observer is added to one
 * CompositeDisposable, so disposeElements cancels any requests that are still pending.
 */
package com.talnenia.connect.admin.views.doubts

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.admin.model.doubts.DoubtData
import com.talnenia.connect.admin.model.doubts.ReqAllDoubts
import com.talnenia.connect.admin.model.doubts.RespAllDoubts
import com.talnenia.connect.admin.repository.AdminDoubtsRepository
import com.talnenia.connect.data.model.doubts.Doubt
import com.talnenia.connect.data.model.doubts.DoubtsPojo

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.schedulers.Schedulers

class AdminDoubtsViewModel(private val repoAdminDoubts: AdminDoubtsRepository):ViewModel() {

    /**
     * A fresh observer replaces this one on each getAllDoubts call; earlier observers stay in
     * disposables until disposeElements runs.
     */
    private lateinit var doubtsListObserver:DisposableSingleObserver<RespAllDoubts>
    private lateinit var doubtsFilteredObserver:DisposableSingleObserver<DoubtsPojo>
    private val filteredLiveData = MutableLiveData<List<Doubt>>()
    private val disposables = CompositeDisposable()
    var doubtsListLiveData = MutableLiveData<List<DoubtData>>()
    var errorMessageLiveData = MutableLiveData<String>()


    /**
     * Returns doubtsListLiveData itself, so callers observing it see the result of this call and
     * of every later one. The request uses the batch id read from the my_organization preference.
     */
    fun getAllDoubts():MutableLiveData<List<DoubtData>>{
        doubtsListObserver = object : DisposableSingleObserver<RespAllDoubts>(){
            override fun onSuccess(resp: RespAllDoubts) {
                doubtsListLiveData.postValue(resp.data)
            }

            override fun onError(e: Throwable) {
                // Falls back to a fixed message when the exception carries no localized text.
                errorMessageLiveData.postValue(e.localizedMessage ?: "Something went wrong")
            }

        }
        val batchId = Prefs.getString("my_organization","")
        val reqAllDoubts = ReqAllDoubts(batchId,"")
        repoAdminDoubts.getAllDoubts(reqAllDoubts)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(doubtsListObserver)
        disposables.add(doubtsListObserver)
        return doubtsListLiveData
    }

    fun getAllDoubtsSorted(map:HashMap<String,String>,type:Int):MutableLiveData<List<Doubt>>{

        doubtsFilteredObserver = object : DisposableSingleObserver<DoubtsPojo>(){
            override fun onSuccess(t: DoubtsPojo) {
                filteredLiveData.postValue(t.data)
            }

            override fun onError(e: Throwable) {
                errorMessageLiveData.postValue(e.localizedMessage ?: "Something went wrong")
            }

        }
        repoAdminDoubts.getAllDoubtsSorted(map, type)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(doubtsFilteredObserver)
        disposables.add(doubtsFilteredObserver)
        // Like getAllDoubts, returns the same field instance, which receives the sorted list.
        return filteredLiveData
    }

    fun disposeElements() {
        // clear disposes the pending observers but leaves the composite usable, so fetches can
        // still be started after this call.
        disposables.clear()
    }


}
