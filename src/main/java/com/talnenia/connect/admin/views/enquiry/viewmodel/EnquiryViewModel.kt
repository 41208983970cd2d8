/*
 * Runs five enquiry requests through AdminEnquiryRepository, each as an RxJava Single that works
 * on the IO scheduler and reports on the main thread. Each call has its own LiveData for results,
 * while all five share the loader and error streams. Only false is ever posted to the loader here,
 * so raising it is left to callers. Every observer goes into compositeDisposable, and
 * disposeElements cancels whatever is still pending.
 */
package com.talnenia.connect.admin.views.enquiry.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.talnenia.connect.admin.model.enquiry.ReqDeleteEnquiry
import com.talnenia.connect.admin.model.enquiry.ReqFetchEnquiry
import com.talnenia.connect.admin.model.enquiry.ReqFetchOrgCourses
import com.talnenia.connect.admin.model.enquiry.ReqSendSms
import com.talnenia.connect.admin.model.enquiry.ReqStoreEnquiry
import com.talnenia.connect.admin.model.enquiry.RespDeleteEnquiry
import com.talnenia.connect.admin.model.enquiry.RespFetchEnquiry
import com.talnenia.connect.admin.model.enquiry.RespFetchOrgCourses
import com.talnenia.connect.admin.model.enquiry.RespSendSms
import com.talnenia.connect.admin.model.enquiry.RespStoreEnquiry
import com.talnenia.connect.admin.repository.AdminEnquiryRepository
import com.talnenia.connect.utils.Constants

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.schedulers.Schedulers

class EnquiryViewModel(private val adminEnquiryRepository: AdminEnquiryRepository): ViewModel() {

    /**
     * Holds only the latest fetch observer. An earlier one stays in compositeDisposable, so
     * overlapping fetches both post, and the one that finishes last leaves its list in
     * respFetchEnquiry. The other four fields work the same way.
     */
    private lateinit var respFetchEnquiryDisposable: DisposableSingleObserver<List<RespFetchEnquiry>>
    private lateinit var respSendSmsDisposable: DisposableSingleObserver<RespSendSms>
    private lateinit var respStoreEnquiryDisposable: DisposableSingleObserver<RespStoreEnquiry>
    private lateinit var respDeleteEnquiryDisposable: DisposableSingleObserver<RespDeleteEnquiry>
    private lateinit var respFetchOrgCoursesDisposable: DisposableSingleObserver<RespFetchOrgCourses>

    /**
     * All five calls share this stream, so an observer cannot tell from the value alone which
     * request failed.
     */
    private var adminError = MutableLiveData<String>()
    fun enquiryError(): LiveData<String> {
        return adminError
    }

    private var adminLoader = MutableLiveData<Boolean>()
    fun enquiryLoader(): LiveData<Boolean> {
        return adminLoader
    }

    /**
     * Owns every observer created below. Once disposed, it also disposes any observer added later,
     * so calls made after disposeElements are cancelled as soon as they are added.
     */
    private val compositeDisposable = CompositeDisposable()

    private var respFetchEnquiry = MutableLiveData<List<RespFetchEnquiry>>()
    fun fetchEnquiryResponse(): LiveData<List<RespFetchEnquiry>> {
        return respFetchEnquiry
    }

    private var respSendSms = MutableLiveData<RespSendSms>()
    fun sendSmsResponse(): LiveData<RespSendSms> {
        return respSendSms
    }

    private var respStoreEnquiry = MutableLiveData<RespStoreEnquiry>()
    fun storeEnquiryResponse(): LiveData<RespStoreEnquiry> {
        return respStoreEnquiry
    }

    private var respDeleteEnquiry = MutableLiveData<RespDeleteEnquiry>()
    fun deleteEnquiryResponse(): LiveData<RespDeleteEnquiry> {
        return respDeleteEnquiry
    }

    private var respFetchOrgCourses = MutableLiveData<RespFetchOrgCourses>()
    fun fetchOrgCoursesResponse(): LiveData<RespFetchOrgCourses> {
        return respFetchOrgCourses
    }

    fun fetchAllEnquiries(body: ReqFetchEnquiry) {
        respFetchEnquiryDisposable = object : DisposableSingleObserver<List<RespFetchEnquiry>>(){
            override fun onSuccess(t: List<RespFetchEnquiry>) {
                // postValue hands the value to the main thread even though observeOn already
                // delivers there; if several posts arrive before it runs, observers see only the
                // last one.
                respFetchEnquiry.postValue(t)
                adminLoader.postValue(false)
            }

            override fun onError(e: Throwable) {
                // The loader is cleared on failure as well as on success, so a failed request does
                // not leave it showing.
                adminLoader.postValue(false)
                adminError.postValue(Constants.getErrorMessage(e))
            }
        }
        // subscribeOn moves the repository work onto the IO scheduler, and observeOn brings
        // onSuccess and onError back to the main thread.
        adminEnquiryRepository.fetchAllEnquiries(body)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(respFetchEnquiryDisposable)
        // Added after subscribing, so disposeElements can cancel this request while it is still
        // running.
        compositeDisposable.add(respFetchEnquiryDisposable)
    }

    fun sendSMS(body: ReqSendSms) {
        respSendSmsDisposable = object : DisposableSingleObserver<RespSendSms>(){
            override fun onSuccess(t: RespSendSms) {
                respSendSms.postValue(t)
                adminLoader.postValue(false)
            }

            override fun onError(e: Throwable) {
                adminLoader.postValue(false)
                adminError.postValue(Constants.getErrorMessage(e))
            }
        }
        // Follows the same pattern as fetchAllEnquiries: the result goes to respSendSms and
        // failures go to the shared error stream.
        adminEnquiryRepository.sendSMS(body)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(respSendSmsDisposable)
        compositeDisposable.add(respSendSmsDisposable)
    }

    fun storeEnquiry(body: ReqStoreEnquiry) {
        respStoreEnquiryDisposable = object : DisposableSingleObserver<RespStoreEnquiry>(){
            override fun onSuccess(t: RespStoreEnquiry) {
                respStoreEnquiry.postValue(t)
                adminLoader.postValue(false)
            }

            override fun onError(e: Throwable) {
                adminLoader.postValue(false)
                adminError.postValue(Constants.getErrorMessage(e))
            }
        }
        // The reply lands in respStoreEnquiry, and the loader is cleared either way.
        adminEnquiryRepository.storeEnquiry(body)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(respStoreEnquiryDisposable)
        compositeDisposable.add(respStoreEnquiryDisposable)
    }

    fun deleteEnquiry(body: ReqDeleteEnquiry) {
        respDeleteEnquiryDisposable = object : DisposableSingleObserver<RespDeleteEnquiry>(){
            override fun onSuccess(t: RespDeleteEnquiry) {
                respDeleteEnquiry.postValue(t)
                adminLoader.postValue(false)
            }

            override fun onError(e: Throwable) {
                adminLoader.postValue(false)
                adminError.postValue(Constants.getErrorMessage(e))
            }
        }
        // The reply lands in respDeleteEnquiry, and a failure is reported only through the shared
        // error stream.
        adminEnquiryRepository.deleteEnquiry(body)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(respDeleteEnquiryDisposable)
        compositeDisposable.add(respDeleteEnquiryDisposable)
    }

    fun fetchOrgCourses(body: ReqFetchOrgCourses) {
        respFetchOrgCoursesDisposable = object : DisposableSingleObserver<RespFetchOrgCourses>(){
            override fun onSuccess(t: RespFetchOrgCourses) {
                respFetchOrgCourses.postValue(t)
                adminLoader.postValue(false)
            }

            override fun onError(e: Throwable) {
                adminLoader.postValue(false)
                adminError.postValue(Constants.getErrorMessage(e))
            }
        }
        // The reply lands in respFetchOrgCourses and replaces any earlier value for observers.
        adminEnquiryRepository.fetchOrgCourses(body)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(respFetchOrgCoursesDisposable)
        compositeDisposable.add(respFetchOrgCoursesDisposable)
    }

    /**
     * Cancels every request still running. The check skips the call when it is repeated, and the
     * composite stays disposed for the rest of this instance's life.
     */
    fun disposeElements() {
        if (!compositeDisposable.isDisposed) compositeDisposable.dispose()
    }
}
