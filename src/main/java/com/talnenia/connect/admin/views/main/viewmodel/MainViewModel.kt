/*
 * Runs the admin dashboard's network requests through MainRepository and hands each result to the
 * screen as LiveData. Each fetch method follows the same steps. It builds a fresh
 * DisposableSingleObserver and reads the organization from Prefs. It then wraps the inputs in a
 * request object and subscribes to the repository's Single on the io scheduler, with callbacks
 * delivered on the main thread. Last, it registers the observer in one CompositeDisposable. The
 * callbacks post results into private MutableLiveData fields, which callers read through read-only
 * LiveData getters, and the six revenue-screen requests share one error stream and one loader
 * stream. disposeElements cancels everything registered and must come last, because the composite
 * cannot be reused.
 */
package com.talnenia.connect.admin.views.main.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.admin.model.csm.ReqCsmDetails
import com.talnenia.connect.admin.model.csm.RespCsmDetails
import com.talnenia.connect.admin.model.main.ReqAdminDashboardProgress
import com.talnenia.connect.admin.model.main.ReqDateWiseRevenue
import com.talnenia.connect.admin.model.main.ReqFetchLastWeekProductSold
import com.talnenia.connect.admin.model.main.ReqFetchLastWeekRevenueAmount
import com.talnenia.connect.admin.model.main.ReqFetchProductPurchaseTotals
import com.talnenia.connect.admin.model.main.ReqFetchStudentTransactionHistory
import com.talnenia.connect.admin.model.main.ReqSendPushNotification
import com.talnenia.connect.admin.model.main.ReqTutorPayment
import com.talnenia.connect.admin.model.main.RespAdminDashboardProgress
import com.talnenia.connect.admin.model.main.RespDateWiseRevenue
import com.talnenia.connect.admin.model.main.RespFetchLastWeekProductSold
import com.talnenia.connect.admin.model.main.RespFetchLastWeekRevenueAmount
import com.talnenia.connect.admin.model.main.RespFetchProductPurchaseTotals
import com.talnenia.connect.admin.model.main.RespFetchStudentTransactionHistory
import com.talnenia.connect.admin.model.main.RespSendPushNotification
import com.talnenia.connect.admin.model.main.RespTutorPayment
import com.talnenia.connect.admin.model.main.RespTutorPurchaseHistory
import com.talnenia.connect.admin.repository.MainRepository
import com.talnenia.connect.utils.Constants

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.schedulers.Schedulers

import retrofit2.HttpException

/**
 * Takes its repository through the constructor. Apart from the LiveData holders, it keeps only the
 * most recent observer for each request kind, so a caller can refresh by calling the same fetch
 * method again.
 */
class MainViewModel(private val mainRepository: MainRepository) : ViewModel() {

    /**
     * Replaced on every getAdminDashboardProgress call. The earlier observer stays in
     * compositeDisposable, so a call still in flight can post its result after a newer one, and
     * whichever finishes last is the value observers keep.
     */
    private lateinit var adminDashboardProgressDisposableObserver: DisposableSingleObserver<RespAdminDashboardProgress>
    /**
     * Holds the latest dashboard response, which LiveData replays to any observer that starts
     * watching later, for example after a configuration change.
     */
    private var adminDashboardProgress = MutableLiveData<RespAdminDashboardProgress>()
    private var adminDashboardProgressError = MutableLiveData<Int>()
    private var adminDashboardProgressLoader = MutableLiveData<Boolean>()
    /**
     * Collects every observer subscribed by this ViewModel so disposeElements can cancel all
     * in-flight requests at once. Once it is disposed, anything added to it is disposed
     * immediately.
     */
    private val compositeDisposable = CompositeDisposable()

    private lateinit var tutorPaymentDisposableObserver: DisposableSingleObserver<List<RespTutorPayment>>
    private var tutorPaymentSuccess = MutableLiveData<List<RespTutorPayment>>()
    private var tutorPaymentError = MutableLiveData<String>()
    private var tutorPaymentLoader = MutableLiveData<Boolean>()

    private lateinit var csmDetailsDisposableObserver: DisposableSingleObserver<RespCsmDetails>
    private var csmDetailsSuccess = MutableLiveData<RespCsmDetails>()
    private var csmDetailsError = MutableLiveData<String>()
    private var csmDetailsLoader = MutableLiveData<Boolean>()

    private lateinit var productPurchaseHistoryDisposableObserver: DisposableSingleObserver<RespTutorPurchaseHistory>
    private var productPurchaseHistorySuccess = MutableLiveData<RespTutorPurchaseHistory>()
    var productPurchaseHistoryError = MutableLiveData<String>()
    var productPurchaseHistoryLoader = MutableLiveData<Boolean>()

    /**
     * Each getter returns its field typed as LiveData, so callers can observe the value but cannot
     * post into it.
     */
    fun productPurchaseHistorySuccess(): LiveData<RespTutorPurchaseHistory> {
        return productPurchaseHistorySuccess
    }

    fun productPurchaseHistoryError(): LiveData<String> {
        return productPurchaseHistoryError
    }

    fun csmDetailsSuccess(): LiveData<RespCsmDetails> {
        return csmDetailsSuccess
    }

    fun csmDetailsError(): LiveData<String> {
        return csmDetailsError
    }

    fun adminDashboardProgressSuccess(): LiveData<RespAdminDashboardProgress> {
        return adminDashboardProgress
    }

    fun adminDashboardProgressFailure(): LiveData<Int> {
        return adminDashboardProgressError
    }

    fun tutorFeesSuccess(): LiveData<List<RespTutorPayment>> {
        return tutorPaymentSuccess
    }

    fun tutorFeesError(): LiveData<String> {
        return tutorPaymentError
    }

    /**
     * Backed by a field declared further down with the other revenue-screen streams. Kotlin
     * resolves class members regardless of declaration order.
     */
    fun fetchProductPurchaseTotalsResponse(): LiveData<RespFetchProductPurchaseTotals> {
        return respFetchProductPurchaseTotals
    }

    fun fetchStudentTransactionHistoryResponse(): LiveData<RespFetchStudentTransactionHistory> {
        return respFetchStudentTransactionHistory
    }

    /**
     * Fetches dashboard progress for the stored organization. A success arrives through
     * adminDashboardProgressSuccess and a failure through adminDashboardProgressFailure.
     */
    fun getAdminDashboardProgress() {

        adminDashboardProgressDisposableObserver = object : DisposableSingleObserver<RespAdminDashboardProgress>() {
            override fun onSuccess(respAdminDashboardProgress: RespAdminDashboardProgress) {
                // observeOn already puts this callback on the main thread, but postValue still
                // queues the value. If two values are posted before the main thread runs,
                // observers see only the later one.
                adminDashboardProgress.postValue(respAdminDashboardProgress)
                adminDashboardProgressLoader.postValue(false)
            }

            override fun onError(e: Throwable) {

                // This stream reports a failure as the HTTP status code (an Int), or -1 when there
                // is no HTTP response, unlike the other requests, which post a message string
                // built by Constants.getErrorMessage.
                adminDashboardProgressError.postValue((e as? HttpException)?.code() ?: -1)
                adminDashboardProgressLoader.postValue(false)
            }
        }

        val request = ReqAdminDashboardProgress()
        // Read on every call rather than cached, so a change to the stored organization takes
        // effect on the next request.
        request.orgId = Prefs.getString("my_organization", "")

        // subscribeOn moves the network call onto the io pool, and observeOn hands the callbacks
        // back to the Android main thread. Subscribing starts the request at once.
        mainRepository.fetchAdminDashboardProgress(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(adminDashboardProgressDisposableObserver)

        // If disposeElements has already run, this add disposes the observer straight away, so the
        // request is still sent but its result is dropped.
        compositeDisposable.add(adminDashboardProgressDisposableObserver)
    }

    /**
     * Fetches the tutor payment list for the stored organization. Unlike the dashboard stream, a
     * failure reaches tutorFeesError as a message string.
     */
    fun getTutorPayment() {

        tutorPaymentDisposableObserver = object : DisposableSingleObserver<List<RespTutorPayment>>() {
            override fun onSuccess(respTutorPayment: List<RespTutorPayment>) {
                // An empty list is posted like any other success, so observers must handle a list
                // with no entries.
                tutorPaymentSuccess.postValue(respTutorPayment)
                tutorPaymentLoader.postValue(false)
            }

            override fun onError(e: Throwable) {
                tutorPaymentError.postValue(Constants.getErrorMessage(e))
                tutorPaymentLoader.postValue(false)
            }
        }

        val reqTutorPayment = ReqTutorPayment()
        reqTutorPayment.orgId = Prefs.getString("my_organization", "")

        mainRepository.fetchTutorPayment(reqTutorPayment)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(tutorPaymentDisposableObserver)
        // Same ordering as the dashboard request: subscribe first, then register for disposal.
        compositeDisposable.add(tutorPaymentDisposableObserver)
    }

    /**
     * Fetches CSM details for the stored organization. The result goes to csmDetailsSuccess and a
     * failure message to csmDetailsError.
     */
    fun getCsmDetails() {
        csmDetailsDisposableObserver = object : DisposableSingleObserver<RespCsmDetails>() {
            override fun onSuccess(respCsmDetails: RespCsmDetails) {
                csmDetailsSuccess.postValue(respCsmDetails)
                csmDetailsLoader.postValue(false)
            }

            override fun onError(e: Throwable) {
                csmDetailsError.postValue(Constants.getErrorMessage(e))
                csmDetailsLoader.postValue(false)
            }
        }

        val reqCsmDetails = ReqCsmDetails()
        reqCsmDetails.orgId = Prefs.getString("my_organization", "")

        // Same thread handoff as the other requests: network work on io, callbacks on the main
        // thread.
        mainRepository.fetchCsmDetails(reqCsmDetails)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(csmDetailsDisposableObserver)
        compositeDisposable.add(csmDetailsDisposableObserver)
    }

    /**
     * Observers for the six revenue-screen requests. As with the dashboard observer, each is
     * replaced by a new instance on every call, while older ones stay registered in
     * compositeDisposable.
     */
    private lateinit var respSendPushNotificationDisposable: DisposableSingleObserver<RespSendPushNotification>
    private lateinit var respFetchLastWeekRevenueAmountDisposable: DisposableSingleObserver<RespFetchLastWeekRevenueAmount>
    private lateinit var respFetchLastWeekProductSoldDisposable: DisposableSingleObserver<RespFetchLastWeekProductSold>
    private lateinit var respDateWiseRevenueDisposable: DisposableSingleObserver<RespDateWiseRevenue>
    private lateinit var respFetchProductPurchaseTotalsDisposable: DisposableSingleObserver<RespFetchProductPurchaseTotals>
    private lateinit var respFetchStudentTransactionHistoryDisposable: DisposableSingleObserver<RespFetchStudentTransactionHistory>
    /**
     * Shared by all six revenue requests, so an observer of this stream cannot tell which request
     * failed, and a later failure replaces an earlier message.
     */
    private var revenueError = MutableLiveData<String>()
    /**
     * Also shared by all six: whichever revenue request finishes first posts false, even if the
     * others are still running.
     */
    private var revenueLoader = MutableLiveData<Boolean>()
    private var respSendPushNotification = MutableLiveData<RespSendPushNotification>()
    private var respFetchLastWeekRevenueAmount = MutableLiveData<RespFetchLastWeekRevenueAmount>()
    private var respFetchLastWeekProductSold = MutableLiveData<RespFetchLastWeekProductSold>()
    private var respDateWiseRevenue = MutableLiveData<RespDateWiseRevenue>()
    private var respFetchProductPurchaseTotals = MutableLiveData<RespFetchProductPurchaseTotals>()
    private var respFetchStudentTransactionHistory = MutableLiveData<RespFetchStudentTransactionHistory>()

    fun sendPushNotificationResponse(): LiveData<RespSendPushNotification> {
        return respSendPushNotification
    }

    fun fetchLastWeekRevenueAmountResponse(): LiveData<RespFetchLastWeekRevenueAmount> {
        return respFetchLastWeekRevenueAmount
    }

    fun fetchLastWeekProductSoldResponse(): LiveData<RespFetchLastWeekProductSold> {
        return respFetchLastWeekProductSold
    }

    fun dateWiseRevenueResponse(): LiveData<RespDateWiseRevenue> {
        return respDateWiseRevenue
    }

    fun revenueError(): LiveData<String> {
        return revenueError
    }

    fun revenueLoader(): LiveData<Boolean> {
        return revenueLoader
    }

    /**
     * Asks the backend to send a cart push notification for the stored organization. The response
     * goes to sendPushNotificationResponse and a failure to revenueError.
     */
    fun sendPushNotificationForCart() {

        respSendPushNotificationDisposable = object : DisposableSingleObserver<RespSendPushNotification>() {
            override fun onSuccess(respSendPushNotification: RespSendPushNotification) {
                // The callback parameter has the same name as the field and would shadow it, so
                // the field is reached through this@MainViewModel.
                this@MainViewModel.respSendPushNotification.postValue(respSendPushNotification)
                revenueLoader.postValue(false)
            }

            // The loader is cleared before the error message is posted. Both posts queue on the
            // main thread in that order.
            override fun onError(e: Throwable) {
                revenueLoader.postValue(false)
                revenueError.postValue(Constants.getErrorMessage(e))
            }
        }

        val organizationName = Prefs.getString("my_organization", "")

        // The organization string is the request's only constructor argument.
        mainRepository.sendPushNotificationForCart(ReqSendPushNotification(organizationName))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(respSendPushNotificationDisposable)
        compositeDisposable.add(respSendPushNotificationDisposable)
    }

    /**
     * Fetches the revenue amount for the given range. start and end are passed through as given;
     * this method neither parses them nor checks their order.
     */
    fun fetchLastWeekRevenueAmount(start: String, end: String) {

        respFetchLastWeekRevenueAmountDisposable = object : DisposableSingleObserver<RespFetchLastWeekRevenueAmount>() {
            override fun onSuccess(respFetchLastWeekRevenueAmount: RespFetchLastWeekRevenueAmount) {
                this@MainViewModel.respFetchLastWeekRevenueAmount.postValue(respFetchLastWeekRevenueAmount)
                revenueLoader.postValue(false)
            }

            override fun onError(e: Throwable) {
                revenueLoader.postValue(false)
                revenueError.postValue(Constants.getErrorMessage(e))
            }
        }

        // The arguments are positional: end, then organization, then start. All three are strings,
        // so a change to the constructor's parameter order would swap the dates without a compile
        // error. For example, calling ("a", "b") builds the request as ("b", organization, "a").
        mainRepository.fetchLastWeekRevenueAmount(ReqFetchLastWeekRevenueAmount(end, Prefs.getString("my_organization", ""), start))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(respFetchLastWeekRevenueAmountDisposable)
        // Registered with compositeDisposable so disposeElements can cancel it. Results and
        // failures go to the shared revenue streams.
        compositeDisposable.add(respFetchLastWeekRevenueAmountDisposable)
    }

    /**
     * Fetches product-sold figures for the given range. The result goes to
     * fetchLastWeekProductSoldResponse and a failure to the shared revenueError.
     */
    fun fetchLastWeekProductSold(start: String, end: String) {

        respFetchLastWeekProductSoldDisposable = object : DisposableSingleObserver<RespFetchLastWeekProductSold>() {
            override fun onSuccess(respFetchLastWeekProductSold: RespFetchLastWeekProductSold) {
                this@MainViewModel.respFetchLastWeekProductSold.postValue(respFetchLastWeekProductSold)
                revenueLoader.postValue(false)
            }

            override fun onError(e: Throwable) {
                revenueLoader.postValue(false)
                revenueError.postValue(Constants.getErrorMessage(e))
            }
        }

        // Same end, organization, start argument order as the revenue-amount request.
        mainRepository.fetchLastWeekProductSold(ReqFetchLastWeekProductSold(end, Prefs.getString("my_organization", ""), start))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(respFetchLastWeekProductSoldDisposable)
        compositeDisposable.add(respFetchLastWeekProductSoldDisposable)
    }

    /**
     * Fetches date-wise revenue for a chart over the given range. The result goes to
     * dateWiseRevenueResponse.
     */
    fun fetchDateWiseDataForChart(start: String, end: String) {

        respDateWiseRevenueDisposable = object : DisposableSingleObserver<RespDateWiseRevenue>() {
            override fun onSuccess(respDateWiseRevenue: RespDateWiseRevenue) {
                this@MainViewModel.respDateWiseRevenue.postValue(respDateWiseRevenue)
                revenueLoader.postValue(false)
            }

            override fun onError(e: Throwable) {
                revenueLoader.postValue(false)
                revenueError.postValue(Constants.getErrorMessage(e))
            }
        }

        // Arguments follow the same end, organization, start order.
        mainRepository.fetchDateWiseDataForChart(ReqDateWiseRevenue(end, Prefs.getString("my_organization", ""), start))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(respDateWiseRevenueDisposable)
        compositeDisposable.add(respDateWiseRevenueDisposable)
    }

    /**
     * Fetches purchase totals for the given range. The result goes to
     * fetchProductPurchaseTotalsResponse.
     */
    fun fetchProductPurchaseTotals(start: String, end: String, all: Boolean) {

        respFetchProductPurchaseTotalsDisposable = object : DisposableSingleObserver<RespFetchProductPurchaseTotals>() {
            override fun onSuccess(fetchProductPurchaseTotals: RespFetchProductPurchaseTotals) {
                this@MainViewModel.respFetchProductPurchaseTotals.postValue(fetchProductPurchaseTotals)
                revenueLoader.postValue(false)
            }

            override fun onError(e: Throwable) {
                revenueLoader.postValue(false)
                revenueError.postValue(Constants.getErrorMessage(e))
            }
        }

        // The all flag is not part of the request object. It is passed to the repository as a
        // separate argument, and the repository decides how it changes the call.
        mainRepository.fetchProductPurchaseTotals(ReqFetchProductPurchaseTotals(end, Prefs.getString("my_organization", ""), start), all)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(respFetchProductPurchaseTotalsDisposable)
        compositeDisposable.add(respFetchProductPurchaseTotalsDisposable)
    }

    /**
     * Fetches student transaction history for the given range. The result goes to
     * fetchStudentTransactionHistoryResponse and a failure to the shared revenueError.
     */
    fun fetchTransactionHistory(start: String, end: String, all: Boolean) {

        respFetchStudentTransactionHistoryDisposable = object : DisposableSingleObserver<RespFetchStudentTransactionHistory>() {
            override fun onSuccess(fetchStudentTransactionHistory: RespFetchStudentTransactionHistory) {
                this@MainViewModel.respFetchStudentTransactionHistory.postValue(fetchStudentTransactionHistory)
                revenueLoader.postValue(false)
            }

            override fun onError(e: Throwable) {
                revenueLoader.postValue(false)
                revenueError.postValue(Constants.getErrorMessage(e))
            }
        }

        // As with purchase totals, all travels beside the request object, and the dates are passed
        // as end, organization, start.
        mainRepository.fetchTransactionHistory(ReqFetchStudentTransactionHistory(end, Prefs.getString("my_organization", ""), start), all)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(respFetchStudentTransactionHistoryDisposable)
        compositeDisposable.add(respFetchStudentTransactionHistoryDisposable)
    }

    /**
     * Cancels every request registered in compositeDisposable. This class does not override
     * onCleared, so its owner has to call this. After it runs, the fetch methods still send
     * requests, but their observers are disposed as soon as they are added.
     */
    fun disposeElements() {
        // dispose is final, unlike clear, and the composite cannot be reused. The isDisposed check
        // only skips a repeat call.
        if (!compositeDisposable.isDisposed) compositeDisposable.dispose()
    }
}
