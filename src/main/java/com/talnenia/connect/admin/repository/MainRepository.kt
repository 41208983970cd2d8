/*
 * Forwards dashboard, payment, revenue, transaction and notification requests to ApiInterface,
 * adding the value of utils.getToken() as the first argument, and returns the interface's RxJava
 * Single without transforming it. The token is fetched when each method runs, so it reflects the
 * state at call time rather than at subscription. Two methods also pass a Boolean flag straight
 * through as the third argument, and nothing here interprets it. One method returns a list, and
 * the rest return single response objects.
 */
package com.talnenia.connect.admin.repository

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
import com.talnenia.connect.data.remote.ApiInterface
import com.talnenia.connect.utils.Utils

import io.reactivex.Single

/**
 * Holds no state beyond the injected dependencies, so one call never affects the result of
 * another.
 */
class MainRepository(
    private val apiInterface: ApiInterface,
    private val utils: Utils
) {
    fun fetchAdminDashboardProgress(body: ReqAdminDashboardProgress): Single<RespAdminDashboardProgress> {
        return apiInterface.getAdminDashboardProgress(utils.getToken(), body)
    }

    /**
     * This is the only method in this class that returns a list, and an empty response list is
     * passed on unchanged.
     */
    fun fetchTutorPayment(body: ReqTutorPayment): Single<List<RespTutorPayment>> {
        return apiInterface.getTutorPayment(utils.getToken(), body)
    }

    fun fetchCsmDetails(body: ReqCsmDetails): Single<RespCsmDetails> {
        return apiInterface.fetchCsmDetails(utils.getToken(), body)

    }

    /**
     * The all flag is forwarded after the body without being read here. Its effect depends
     * entirely on how ApiInterface maps it into the request.
     */
    fun fetchProductPurchaseTotals(
        body: ReqFetchProductPurchaseTotals,
        all: Boolean
    ): Single<RespFetchProductPurchaseTotals> {
        return apiInterface.fetchProductPurchaseTotals(utils.getToken(), body, all)
    }

    /**
     * Takes the same trailing all flag as fetchProductPurchaseTotals and forwards it the same way,
     * untouched.
     */
    fun fetchTransactionHistory(
        body: ReqFetchStudentTransactionHistory,
        all: Boolean
    ): Single<RespFetchStudentTransactionHistory> {
        return apiInterface.fetchTransactionHistory(utils.getToken(), body, all)
    }


    /**
     * Nothing here confirms delivery; the only outcome is the RespSendPushNotification or error
     * the returned Single emits.
     */
    fun sendPushNotificationForCart(body: ReqSendPushNotification): Single<RespSendPushNotification> {
        return apiInterface.sendPushNotificationForCart(utils.getToken(), body)
    }

    fun fetchLastWeekRevenueAmount(body: ReqFetchLastWeekRevenueAmount): Single<RespFetchLastWeekRevenueAmount> {
        return apiInterface.fetchLastWeekRevenueAmount(utils.getToken(), body)
    }

    fun fetchLastWeekProductSold(body: ReqFetchLastWeekProductSold): Single<RespFetchLastWeekProductSold> {
        return apiInterface.fetchLastWeekProductSold(utils.getToken(), body)
    }

    /**
     * Fetches the date-wise figures in one call, so any shaping into chart points happens after
     * the Single emits.
     */
    fun fetchDateWiseDataForChart(body: ReqDateWiseRevenue): Single<RespDateWiseRevenue> {
        return apiInterface.fetchDateWiseDataForChart(utils.getToken(), body)
    }


}
