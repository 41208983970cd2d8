/*
 * Forwards each fee, installment and bank-account request to ApiInterface, adding the value of
 * utils.getToken() read at call time as the first argument, and returns the RxJava Single that
 * comes back. Nothing is validated, transformed, subscribed or cached here, so failures reach the
 * caller only through the Single's error path. Several method names differ from the ApiInterface
 * method they call. For example, addBankAccount calls storeBankAccount and accountApproval calls
 * checkAccountApproval, so search by the interface name when tracing a request.
 */
package com.talnenia.connect.admin.repository

import com.talnenia.connect.admin.model.fees.ReqAccountApproval
import com.talnenia.connect.admin.model.fees.ReqAddBankAccount
import com.talnenia.connect.admin.model.fees.ReqAllStudentFee
import com.talnenia.connect.admin.model.fees.ReqBankAccountValidity
import com.talnenia.connect.admin.model.fees.ReqDeleteStudentFees
import com.talnenia.connect.admin.model.fees.ReqIndividualFees
import com.talnenia.connect.admin.model.fees.ReqStoreBatchFees
import com.talnenia.connect.admin.model.fees.ReqStoreStudentInstallment
import com.talnenia.connect.admin.model.fees.ReqUpdateIndividualStudent
import com.talnenia.connect.admin.model.fees.RespAccountApproval
import com.talnenia.connect.admin.model.fees.RespAddBankAccount
import com.talnenia.connect.admin.model.fees.RespAllStudentFees
import com.talnenia.connect.admin.model.fees.RespBankAccountValidity
import com.talnenia.connect.admin.model.fees.RespDeleteStudentFees
import com.talnenia.connect.admin.model.fees.RespIndividualFees
import com.talnenia.connect.admin.model.fees.RespStoreBatchFees
import com.talnenia.connect.admin.model.fees.RespStoreStudentInstallment
import com.talnenia.connect.admin.model.fees.RespUpdateIndividualStudent
import com.talnenia.connect.data.remote.ApiInterface
import com.talnenia.connect.utils.Utils

import io.reactivex.Single

/**
 * Keeps no state of its own beyond the injected dependencies, so calls carry nothing between them
 * and need no set order.
 */
class FeesRepository(
    private val apiInterface: ApiInterface,
    private val utils: Utils
) {
    /**
     * This is the only method in this class that returns a list, and an empty list passes through
     * unchecked.
     */
    fun getIndividualFeesDetails(body: ReqIndividualFees): Single<List<RespIndividualFees>> {
        return apiInterface.fetchIndividualFeesDetails(utils.getToken(), body)
    }

    /**
     * Delete, update and store for an individual installment map to deleteIndividualInstallment,
     * updateIndividualInstallment and storeIndividualInstallment respectively, each with its own
     * request and response type.
     */
    fun deleteStudentInstallment(body: ReqDeleteStudentFees): Single<RespDeleteStudentFees> {
        return apiInterface.deleteIndividualInstallment(utils.getToken(), body)
    }

    fun updateStudentInstallment(body: ReqUpdateIndividualStudent): Single<RespUpdateIndividualStudent> {
        return apiInterface.updateIndividualInstallment(utils.getToken(), body)
    }

    fun storeStudentInstallment(body: ReqStoreStudentInstallment): Single<RespStoreStudentInstallment> {
        return apiInterface.storeIndividualInstallment(utils.getToken(), body)
    }

    fun bankAccountValidity(body: ReqBankAccountValidity): Single<RespBankAccountValidity> {
        return apiInterface.bankAccountValidity(utils.getToken(), body)
    }

    fun accountApproval(body: ReqAccountApproval): Single<RespAccountApproval> {
        return apiInterface.checkAccountApproval(utils.getToken(), body)
    }

    fun addBankAccount(body: ReqAddBankAccount): Single<RespAddBankAccount> {
        return apiInterface.storeBankAccount(utils.getToken(), body)
    }

    fun storeBatchInstallment(body: ReqStoreBatchFees): Single<RespStoreBatchFees> {
        return apiInterface.storeBatchInstallment(utils.getToken(), body)
    }

    fun getAllStudentFees(body: ReqAllStudentFee): Single<RespAllStudentFees> {
        return apiInterface.getAllStudentFees(utils.getToken(), body)
    }
}
