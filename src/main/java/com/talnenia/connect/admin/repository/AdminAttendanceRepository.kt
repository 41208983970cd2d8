/*
 * Forwards admin attendance calls to the remote API, placing the token from Utils in front of each
 * request body. Each method returns the API's Single unchanged. Kotlin evaluates arguments
 * eagerly, so the token is read when the method is called, not when the Single is later
 * subscribed.
 */
package com.talnenia.connect.admin.repository

import com.talnenia.connect.admin.model.attendance.ReqFetchBatchAttendance
import com.talnenia.connect.admin.model.attendance.ReqStoreBatchAttendance
import com.talnenia.connect.admin.model.attendance.ReqUpdateBatchAttendance
import com.talnenia.connect.admin.model.attendance.RespFetchBatchAttendance
import com.talnenia.connect.admin.model.attendance.RespStoreBatchAttendance
import com.talnenia.connect.admin.model.attendance.RespUpdateBatchAttendance
import com.talnenia.connect.admin.model.batch.ReqBatchesInOrganisation
import com.talnenia.connect.admin.model.batch.RespBatchesInOrganisation
import com.talnenia.connect.data.remote.ApiInterface
import com.talnenia.connect.utils.Utils

import io.reactivex.Single

class AdminAttendanceRepository(private val apiInterface: ApiInterface,private val utils: Utils) {

    /**
     * Uses the same API method as AdminBatchRepository.getAllBatchesInOrganisation, so a change to
     * that call affects both repositories.
     */
    fun fetchAllBatchesInOrganisation(body:ReqBatchesInOrganisation): Single<RespBatchesInOrganisation> = apiInterface.fetchAllBatchesInOrganisation(utils.getToken() ,body)

    /**
     * This endpoint returns a bare list of attendance entries, not a single wrapper object like
     * the other three.
     */
    fun fetchBatchAttendance(body:ReqFetchBatchAttendance): Single<List<RespFetchBatchAttendance>> = apiInterface.fetchBatchAttendance(utils.getToken() ,body)

    fun storeBatchAttendance(body:ReqStoreBatchAttendance): Single<RespStoreBatchAttendance> = apiInterface.storeBatchAttendance(utils.getToken() ,body)

    fun updateBatchAttendance(body:ReqUpdateBatchAttendance): Single<RespUpdateBatchAttendance> = apiInterface.updateBatchAttendance(utils.getToken() ,body)

}
