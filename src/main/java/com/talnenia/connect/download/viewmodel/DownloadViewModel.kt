/*
 * Runs the assignment PDF download for a screen and reports its outcome through three LiveData
 * streams: the response, an error message and a loader flag. downloadAssignmentReport builds the
 * request, subscribes on the io scheduler and delivers results on the main thread. Each observer
 * is tracked in one CompositeDisposable. The owner calls disposeElements to cancel pending
 * requests, and any observer added after that is disposed at once.
 */
package com.talnenia.connect.download.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.admin.model.download.ReqAssignmentPdf
import com.talnenia.connect.admin.model.download.RespAssignmentPdf
import com.talnenia.connect.download.repository.DownloadRepository
import com.talnenia.connect.utils.Constants

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.schedulers.Schedulers

class DownloadViewModel(private val downloadRepository: DownloadRepository) : ViewModel() {

  /**
   * This is reassigned on every call, but earlier observers stay in the composite. Overlapping
   * calls therefore all keep running, and each one posts to the same LiveData.
   */
  private lateinit var respAssignmentPdfDisposable: DisposableSingleObserver<RespAssignmentPdf>
  private var dError: MutableLiveData<String> = MutableLiveData()
  private var dLoader: MutableLiveData<Boolean> = MutableLiveData()
  private val compositeDisposable = CompositeDisposable()
  private var respAssignmentPdf: MutableLiveData<RespAssignmentPdf> = MutableLiveData()

  fun downloadError(): LiveData<String> = dError
  fun downloadLoader(): LiveData<Boolean> = dLoader
  fun assignmentPdfResponse(): LiveData<RespAssignmentPdf> = respAssignmentPdf

  fun downloadAssignmentReport(assignmentID: String) {
    respAssignmentPdfDisposable = object : DisposableSingleObserver<RespAssignmentPdf>() {
      override fun onSuccess(t: RespAssignmentPdf) {
        respAssignmentPdf.postValue(t)
        dLoader.postValue(false)
      }

      override fun onError(e: Throwable) {
        dLoader.postValue(false)
        dError.postValue(Constants.getErrorMessage(e))
      }
    }

    // An empty organization is sent when nothing is stored under my_organization.
    val pdf = ReqAssignmentPdf(assignmentID, Prefs.getString("my_organization", ""))

    val single: Single<RespAssignmentPdf> = downloadRepository.downloadAssignmentReport(pdf)
      .subscribeOn(Schedulers.io())
      .observeOn(AndroidSchedulers.mainThread())
    single.subscribe(respAssignmentPdfDisposable)
    compositeDisposable.add(respAssignmentPdfDisposable)

  }

  fun disposeElements() {
    if (!compositeDisposable.isDisposed) compositeDisposable.dispose()
  }
}
