/*
 * Fetches the subject list and the chapters of one subject through AdminDoubtsRepository,
 * converting each entry to a FilterItem of id and name for the filter list. Results go into
 * allSubjectLiveData and chapterList. Failures from either request go into the shared
 * errorMessageLiveData. All observers are kept in one CompositeDisposable that disposeElements
 * clears.
 */
package com.talnenia.connect.admin.views.doubts

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.talnenia.connect.admin.model.doubts.FilterItem
import com.talnenia.connect.admin.repository.AdminDoubtsRepository
import com.talnenia.connect.data.model.analysis.ChapterResponse
import com.talnenia.connect.data.model.analysis.Chapters

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.schedulers.Schedulers

class FilterFragmentViewModel(private val repoAdminDoubts: AdminDoubtsRepository):ViewModel() {

    private lateinit var chapterListObserver: DisposableSingleObserver<ChapterResponse>
    private lateinit var chapterDisposable:DisposableSingleObserver<List<FilterItem>>
    private lateinit var subjectListObserver: DisposableSingleObserver<List<FilterItem>>
    private val compositeDisposable = CompositeDisposable()
    var chapterList = MutableLiveData<List<FilterItem>>()
    var allSubjectLiveData =  MutableLiveData<List<FilterItem>>()
    var allChaptersLiveData = MutableLiveData<List<Chapters>>()
    var errorMessageLiveData = MutableLiveData<String>()


    /**
     * Returns allSubjectLiveData itself, so each call posts into the same LiveData that earlier
     * callers observe.
     */
    fun getAllSubjects():MutableLiveData<List<FilterItem>>{
        subjectListObserver = object : DisposableSingleObserver<List<FilterItem>>(){
            override fun onSuccess(t: List<FilterItem>) {
                allSubjectLiveData.postValue(t)
            }

            override fun onError(e: Throwable) {
                errorMessageLiveData.postValue(e.localizedMessage ?: "Something went wrong")
            }

        }
        repoAdminDoubts.getAllSubjects()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .flatMap {subjectList->
                Observable.fromIterable(subjectList)
                    .map {
                        FilterItem(it.id,it.name)
                    }.toList()

            }.subscribe(subjectListObserver)
        compositeDisposable.add(subjectListObserver)
        return allSubjectLiveData
    }

    /**
     * Returns nothing; callers read the chapters from chapterList. The id is sent under the key
     * subjectId.
     */
    fun getChaptersInASubject(id:String){
        val param = HashMap<String,String>()
        param["subjectId"] = id
        chapterDisposable = object : DisposableSingleObserver<List<FilterItem>>(){
            override fun onSuccess(t: List<FilterItem>) {
                chapterList.postValue(t)
            }

            // On error chapterList keeps its last value and the error message is posted.
            override fun onError(e: Throwable) {
                errorMessageLiveData.postValue(e.localizedMessage ?: "Something went wrong")
            }

        }
        repoAdminDoubts.getChaptersInSubject(param)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .flatMap{
                // Only the chapters nested in the response's subjectData are kept, each mapped to
                // a FilterItem with its id and name.
                Observable.fromIterable(it.subjectData.chapters)
                    .map {chapter->
                        FilterItem(chapter.id,chapter.name)
                    }.toList()
            }
            .subscribe(chapterDisposable)
        compositeDisposable.add(chapterDisposable)
    }

    fun disposeElements() {
        // Cancels pending requests while leaving the composite able to accept new observers.
        compositeDisposable.clear()
    }

}
