/*
 * Forwards each assignment request, and one multipart file upload, to ApiInterface with the value
 * of utils.getToken() as the first argument, and returns the RxJava Single it gives back
 * unchanged. No method subscribes, maps, caches or retries, so threading, subscription and error
 * handling stay with the caller. The token is read when a method is called, not when the returned
 * Single is subscribed, so a Single built before the token changes still carries the old value.
 */
package com.talnenia.connect.admin.repository

import com.talnenia.connect.admin.model.assignment.ReqAssignmentDetails
import com.talnenia.connect.admin.model.assignment.ReqAssignmentUpdate
import com.talnenia.connect.admin.model.assignment.ReqDeleteAssignment
import com.talnenia.connect.admin.model.assignment.ReqEvaluateAssignment
import com.talnenia.connect.admin.model.assignment.ReqShowAssignments
import com.talnenia.connect.admin.model.assignment.ReqStoreAssignment
import com.talnenia.connect.admin.model.assignment.ReqStudentAssignmentDetails
import com.talnenia.connect.admin.model.assignment.ReqUnlinkAttachment
import com.talnenia.connect.admin.model.assignment.RespAssignmentDetails
import com.talnenia.connect.admin.model.assignment.RespAssignmentUpdate
import com.talnenia.connect.admin.model.assignment.RespDeleteAssignment
import com.talnenia.connect.admin.model.assignment.RespEvaluateAssignment
import com.talnenia.connect.admin.model.assignment.RespShowAssignment
import com.talnenia.connect.admin.model.assignment.RespStoreAssignment
import com.talnenia.connect.admin.model.assignment.RespStudentAssignmentDetails
import com.talnenia.connect.admin.model.assignment.RespUnlinkAttachment
import com.talnenia.connect.data.model.analysis.UploadResponse
import com.talnenia.connect.data.remote.ApiInterface
import com.talnenia.connect.utils.Utils

import io.reactivex.Single

import okhttp3.MultipartBody

/**
 * Holds no state beyond the two injected dependencies, so its methods are independent and may be
 * called in any order.
 */
class AssignmentsRepository(
    private val apiInterface: ApiInterface,
    private val utils: Utils
) {

    fun getAllAssignmentsInOrg(body: ReqShowAssignments): Single<RespShowAssignment> {
        return apiInterface.fetchAllAssignmentsInOrganisation(utils.getToken(), body)
    }

    /**
     * The answer arrives as a list, and nothing here checks its size, so an empty list reaches the
     * caller as is.
     */
    fun getAssignmentDetails(body: ReqAssignmentDetails): Single<List<RespAssignmentDetails>> {
        return apiInterface.fetchAssignmentDetails(utils.getToken(), body)
    }

    fun getStudentAssignmentDetail(body: ReqStudentAssignmentDetails): Single<List<RespStudentAssignmentDetails>> {
        return apiInterface.fetchStudentAssignmentDetail(utils.getToken(), body)
    }

    /**
     * Overloads the method above by argument type: passing a ReqEvaluateAssignment selects this
     * version, which calls evaluateStudentsAssignment and yields a single RespEvaluateAssignment
     * rather than a list.
     */
    fun getStudentAssignmentDetail(body: ReqEvaluateAssignment): Single<RespEvaluateAssignment> {
        return apiInterface.evaluateStudentsAssignment(utils.getToken(), body)
    }

    fun storeAssignment(body: ReqStoreAssignment): Single<RespStoreAssignment> {
        return apiInterface.storeAssignment(utils.getToken(), body)
    }

    /**
     * The caller must build the MultipartBody.Part, including its name and media type, because it
     * is forwarded untouched.
     */
    fun uploadImage(body: MultipartBody.Part): Single<UploadResponse> {
        return apiInterface.uploadFileToServer(utils.getToken(), body)
    }

    fun deleteAssignment(body: ReqDeleteAssignment): Single<RespDeleteAssignment> {
        return apiInterface.deleteAssignment(utils.getToken(), body)
    }

    fun unlinkAttchment(body: ReqUnlinkAttachment): Single<RespUnlinkAttachment> {
        return apiInterface.unlinkAttachment(utils.getToken(), body)
    }

    fun updateAssignment(body: ReqAssignmentUpdate): Single<RespAssignmentUpdate> {
        return apiInterface.updateAssignment(utils.getToken(), body)
    }

}
