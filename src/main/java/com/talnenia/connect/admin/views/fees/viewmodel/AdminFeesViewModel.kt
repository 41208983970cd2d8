/*
 * Sends fee, instalment and bank-account requests through FeesRepository and hands the results to
 * the UI as LiveData. Each request method builds a request object, stamping most of them with the
 * organisation id stored under the "my_organization" preference. It then subscribes a new
 * DisposableSingleObserver that runs the call on the io scheduler and delivers on the main thread,
 * and adds that observer to compositeDisposable. Successes go to a LiveData for that operation,
 * most failures go to the shared feesError, and every completion posts false to feesLoader.
 * Pending calls are cancelled only when disposeElements runs.
 */
package com.talnenia.connect.admin.views.fees.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.admin.model.fees.InstalmentsItem
import com.talnenia.connect.admin.model.fees.ReqAccountApproval
import com.talnenia.connect.admin.model.fees.ReqAddBankAccount
import com.talnenia.connect.admin.model.fees.ReqBankAccountValidity
import com.talnenia.connect.admin.model.fees.ReqDeleteStudentFees
import com.talnenia.connect.admin.model.fees.ReqIndividualFees
import com.talnenia.connect.admin.model.fees.ReqStoreBatchFees
import com.talnenia.connect.admin.model.fees.ReqStoreStudentInstallment
import com.talnenia.connect.admin.model.fees.ReqUpdateIndividualStudent
import com.talnenia.connect.admin.model.fees.RespAccountApproval
import com.talnenia.connect.admin.model.fees.RespAddBankAccount
import com.talnenia.connect.admin.model.fees.RespBankAccountValidity
import com.talnenia.connect.admin.model.fees.RespDeleteStudentFees
import com.talnenia.connect.admin.model.fees.RespIndividualFees
import com.talnenia.connect.admin.model.fees.RespStoreBatchFees
import com.talnenia.connect.admin.model.fees.RespStoreStudentInstallment
import com.talnenia.connect.admin.model.fees.RespUpdateIndividualStudent
import com.talnenia.connect.admin.repository.FeesRepository
import com.talnenia.connect.utils.Constants

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList

import retrofit2.HttpException

/**
 * The repository is the only data source; every Single it returns is subscribed here, and nothing
 * is cached between calls.
 */
class AdminFeesViewModel(private val feesRepository: FeesRepository) : ViewModel() {
    /**
     * Holds the most recent list delivered by getInstallments; each new successful call replaces
     * it.
     */
    private var installmentList = MutableLiveData<List<RespIndividualFees>>()
    /**
     * Shared by every operation except the status-code branches of bankAccountValidity and
     * accountApproval, so an observer cannot tell from this value alone which request failed.
     */
    private var feesError = MutableLiveData<String>()
    /**
     * Only ever posted false here, on success and on error alike; any true value must come from
     * the caller's own state, since no method in this class sets it.
     */
    private var feesLoader = MutableLiveData<Boolean>()
    private var deleteStudentFees = MutableLiveData<RespDeleteStudentFees>()
    private var updateStudentFees = MutableLiveData<RespUpdateIndividualStudent>()
    private var storeStudentFees = MutableLiveData<RespStoreStudentInstallment>()
    /**
     * Receives the constant 200 on success rather than anything read from the response body.
     */
    private var bankAccountValiditySuccess = MutableLiveData<Int>()
    /**
     * Receives the HTTP status code of a failed validity check, for example 404, and nothing for
     * network or parsing errors.
     */
    private var bankAccountValidityError = MutableLiveData<Int>()
    /**
     * Same contract as bankAccountValiditySuccess: a constant 200, not the response.
     */
    private var accountApprovalSuccess = MutableLiveData<Int>()
    private var accountApprovalError = MutableLiveData<Int>()
    private var storeBankAccount = MutableLiveData<RespAddBankAccount>()
    private var storeBatchFees = MutableLiveData<RespStoreBatchFees>()
    /**
     * Keeps every observer subscribed by this class so that disposeElements can cancel all
     * in-flight requests at once.
     */
    private val compositeDisposable = CompositeDisposable()
    /**
     * Each of these fields is reassigned on every call to its method, so it references only the
     * newest observer. Earlier observers stay in compositeDisposable and still post their results
     * when they complete.
     */
    private lateinit var updateStudentFeesDisposableObserver: DisposableSingleObserver<RespUpdateIndividualStudent>
    private lateinit var deleteStudentFeesDisposableObserver: DisposableSingleObserver<RespDeleteStudentFees>
    private lateinit var installmentListDisposableObserver: DisposableSingleObserver<List<RespIndividualFees>>
    private lateinit var storeStudentFeesDisposableObserver: DisposableSingleObserver<RespStoreStudentInstallment>
    private lateinit var bankAccountValidityDisposableObserver: DisposableSingleObserver<RespBankAccountValidity>
    private lateinit var accountApprovalDisposableObserver: DisposableSingleObserver<RespAccountApproval>
    private lateinit var storeBankAccountDisposableObserver: DisposableSingleObserver<RespAddBankAccount>
    private lateinit var storeBatchFeesDisposableObserver: DisposableSingleObserver<RespStoreBatchFees>

    fun installmentSuccess(): LiveData<List<RespIndividualFees>> {
        return installmentList
    }

    fun feesError(): LiveData<String> {
        return feesError
    }

    fun feesLoader(): LiveData<Boolean> {
        return feesLoader
    }

    fun installmentDeleteSuccess(): LiveData<RespDeleteStudentFees> {
        return deleteStudentFees
    }

    fun feesUpdateSuccessful(): LiveData<RespUpdateIndividualStudent> {
        return updateStudentFees
    }

    fun storeStudentFeesSuccess(): LiveData<RespStoreStudentInstallment> {
        return storeStudentFees
    }

    fun bankAccountValiditySuccess(): LiveData<Int> {
        return bankAccountValiditySuccess
    }

    fun bankAccountValidityError(): LiveData<Int> {
        return bankAccountValidityError
    }

    fun accountApprovalSuccess(): LiveData<Int> {
        return accountApprovalSuccess
    }

    fun accountApprovalError(): LiveData<Int> {
        return accountApprovalError
    }

    fun storeBankAccountSuccess(): LiveData<RespAddBankAccount> {
        return storeBankAccount
    }

    fun storeBatchFeeSuccess(): LiveData<RespStoreBatchFees> {
        return storeBatchFees
    }

    /**
     * The id is sent as the student id. The org id falls back to an empty string when the
     * preference was never stored.
     */
    fun getInstallments(id: String) {
        installmentListDisposableObserver = object : DisposableSingleObserver<List<RespIndividualFees>>() {
            override fun onSuccess(t: List<RespIndividualFees>) {
                installmentList.postValue(t)
                feesLoader.postValue(false)
            }

            override fun onError(e: Throwable) {
                feesError.postValue(Constants.getErrorMessage(e))
                feesLoader.postValue(false)
            }
        }
        val fees = ReqIndividualFees()
        fees.orgId = Prefs.getString("my_organization", "")
        fees.studentId = id
        // subscribeOn moves the network work off the caller's thread; observeOn makes the
        // callbacks below run on the main thread before they post to LiveData.
        val single = feesRepository.getIndividualFeesDetails(fees)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        // Subscribing starts the request before the observer is added. If disposeElements already
        // ran, add disposes the observer at once, so the call is cancelled and no LiveData is
        // updated.
        single.subscribe(installmentListDisposableObserver)
        compositeDisposable.add(installmentListDisposableObserver)
    }

    /**
     * Unlike the other requests, this one carries no org id, only the fee record id passed in.
     */
    fun deleteStudentFees(id: String) {
        deleteStudentFeesDisposableObserver = object : DisposableSingleObserver<RespDeleteStudentFees>() {
            override fun onSuccess(t: RespDeleteStudentFees) {
                deleteStudentFees.postValue(t)
                feesLoader.postValue(false)
            }

            override fun onError(e: Throwable) {
                feesError.postValue(Constants.getErrorMessage(e))
                feesLoader.postValue(false)
            }
        }
        val fees = ReqDeleteStudentFees()
        fees.studentFeeId = id
        // On success the whole response object is forwarded to installmentDeleteSuccess observers
        // without inspection.
        val single = feesRepository.deleteStudentInstallment(fees)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        single.subscribe(deleteStudentFeesDisposableObserver)
        compositeDisposable.add(deleteStudentFeesDisposableObserver)
    }

    /**
     * The studentId argument is written to studentFeeId, so callers pass the id of the fee record
     * being edited, not the student's id. The status flag is forwarded to the request as is.
     */
    fun updateStudentFees(amt: Int, desc: String, paymentType: String, paymentDateDate: String, reminderDate: String, studentId: String, status: Boolean) {
        updateStudentFeesDisposableObserver = object : DisposableSingleObserver<RespUpdateIndividualStudent>() {
            override fun onSuccess(t: RespUpdateIndividualStudent) {
                updateStudentFees.postValue(t)
                feesLoader.postValue(false)
            }

            override fun onError(e: Throwable) {
                feesError.postValue(Constants.getErrorMessage(e))
                feesLoader.postValue(false)
            }
        }
        val student = ReqUpdateIndividualStudent()
        student.studentFeeId = studentId
        student.amount = amt
        student.description = desc
        student.paymentType = paymentType
        student.paymentDate = paymentDateDate
        student.reminderDate = reminderDate
        student.status = status
        val single = feesRepository.updateStudentInstallment(student)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        single.subscribe(updateStudentFeesDisposableObserver)
        compositeDisposable.add(updateStudentFeesDisposableObserver)
    }

    /**
     * Stores one new instalment for a student within a batch. The single set of amount and date
     * fields becomes the only element of the instalments list.
     */
    fun storeStudentFees(amt: Int, desc: String, paymentType: String, paymentDateDate: String, reminderDate: String, batchId: String, studentId: String) {
        storeStudentFeesDisposableObserver = object : DisposableSingleObserver<RespStoreStudentInstallment>() {
            override fun onSuccess(t: RespStoreStudentInstallment) {
                storeStudentFees.postValue(t)
                feesLoader.postValue(false)
            }

            override fun onError(e: Throwable) {
                feesError.postValue(Constants.getErrorMessage(e))
                feesLoader.postValue(false)
            }
        }
        val installment = ReqStoreStudentInstallment()
        installment.batchId = batchId
        installment.studentId = studentId
        installment.orgId = Prefs.getString("my_organization", "")
        // The item carries only the per-instalment fields; batch, student and org ids sit on the
        // enclosing request.
        val item = InstalmentsItem()
        item.amount = amt
        item.description = desc
        item.paymentDate = paymentDateDate
        item.reminderDate = reminderDate
        item.paymentType = paymentType
        // A one-element list. Calling this method twice sends two separate requests, each with one
        // instalment, rather than one request with two.
        val list = ArrayList<InstalmentsItem>()
        list.add(item)
        installment.instalments = list
        val single = feesRepository.storeStudentInstallment(installment)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        single.subscribe(storeStudentFeesDisposableObserver)
        compositeDisposable.add(storeStudentFeesDisposableObserver)
    }

    /**
     * Takes no arguments; the organisation preference alone identifies whose bank account is
     * checked.
     */
    fun bankAccountValidity() {
        bankAccountValidityDisposableObserver = object : DisposableSingleObserver<RespBankAccountValidity>() {
            override fun onSuccess(t: RespBankAccountValidity) {
                // The response body is ignored, so any successful reply, whatever its contents, is
                // reported as 200.
                bankAccountValiditySuccess.postValue(200)
                feesLoader.postValue(false)
            }

            override fun onError(e: Throwable) {
                // Only HTTP failures carry a status code
                if (e is HttpException) {
                    bankAccountValidityError.postValue(e.code())
                } else {
                    feesError.postValue(Constants.getErrorMessage(e))
                }
                feesLoader.postValue(false)
            }
        }
        val validity = ReqBankAccountValidity()
        validity.orgId = Prefs.getString("my_organization", "")
        val single = feesRepository.bankAccountValidity(validity)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        single.subscribe(bankAccountValidityDisposableObserver)
        compositeDisposable.add(bankAccountValidityDisposableObserver)
    }

    /**
     * Follows the same pattern as bankAccountValidity: the request holds only the org id, success
     * posts a constant 200, and HTTP failures post their status code.
     */
    fun accountApproval() {
        accountApprovalDisposableObserver = object : DisposableSingleObserver<RespAccountApproval>() {
            override fun onSuccess(t: RespAccountApproval) {
                accountApprovalSuccess.postValue(200)
                feesLoader.postValue(false)
            }

            override fun onError(e: Throwable) {
                // Only HTTP failures carry a status code
                if (e is HttpException) {
                    accountApprovalError.postValue(e.code())
                } else {
                    feesError.postValue(Constants.getErrorMessage(e))
                }
                feesLoader.postValue(false)
            }
        }
        val approval = ReqAccountApproval()
        approval.orgId = Prefs.getString("my_organization", "")
        val single = feesRepository.accountApproval(approval)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        single.subscribe(accountApprovalDisposableObserver)
        compositeDisposable.add(accountApprovalDisposableObserver)
    }

    /**
     * Parameter order differs from field order: the third argument becomes ifscCode and the fourth
     * becomes beneficiaryName, so callers must pass IFSC before the beneficiary name.
     */
    fun storeBankAccount(accNo: String, accType: String, ifsc: String, benName: String) {
        storeBankAccountDisposableObserver = object : DisposableSingleObserver<RespAddBankAccount>() {
            override fun onSuccess(t: RespAddBankAccount) {
                storeBankAccount.postValue(t)
                feesLoader.postValue(false)
            }

            override fun onError(e: Throwable) {
                feesError.postValue(Constants.getErrorMessage(e))
                feesLoader.postValue(false)
            }
        }
        val account = ReqAddBankAccount()
        account.orgId = Prefs.getString("my_organization", "")
        account.accountNumber = accNo
        account.accountType = accType
        account.beneficiaryName = benName
        account.ifscCode = ifsc
        // The whole response is forwarded to storeBankAccountSuccess; failures of any kind become
        // a message on feesError.
        val single = feesRepository.addBankAccount(account)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        single.subscribe(storeBankAccountDisposableObserver)
        compositeDisposable.add(storeBankAccountDisposableObserver)
    }

    /**
     * Sets one flat fee for a batch. Unlike storeStudentFees, the amount and dates sit directly on
     * the request with no instalment list and no student id.
     */
    fun storeBatchFee(amt: Int, desc: String, paymentType: String, paymentDateDate: String, reminderDate: String, batchId: String) {
        storeBatchFeesDisposableObserver = object : DisposableSingleObserver<RespStoreBatchFees>() {
            override fun onSuccess(t: RespStoreBatchFees) {
                storeBatchFees.postValue(t)
                feesLoader.postValue(false)
            }

            override fun onError(e: Throwable) {
                feesError.postValue(Constants.getErrorMessage(e))
                feesLoader.postValue(false)
            }
        }
        val fees = ReqStoreBatchFees()
        fees.batchId = batchId
        fees.orgId = Prefs.getString("my_organization", "")
        fees.amount = amt
        fees.description = desc
        fees.paymentDate = paymentDateDate
        fees.reminderDate = reminderDate
        fees.paymentType = paymentType
        // The result is forwarded unchanged to storeBatchFeeSuccess observers.
        val single = feesRepository.storeBatchInstallment(fees)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        single.subscribe(storeBatchFeesDisposableObserver)
        compositeDisposable.add(storeBatchFeesDisposableObserver)
    }

    /**
     * Disposing the composite cancels every request still in flight, and their callbacks no longer
     * post. The composite stays disposed afterwards, so any request method called later starts its
     * call but has its observer disposed immediately when it is added.
     */
    fun disposeElements() {
        if (!compositeDisposable.isDisposed) compositeDisposable.dispose()
    }
}
