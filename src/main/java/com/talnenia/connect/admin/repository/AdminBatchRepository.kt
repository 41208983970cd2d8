/*
 * Passes admin batch, student, messaging and upload operations straight to the remote API, with
 * the token from Utils placed ahead of each request. No method checks, maps or caches anything, so
 * the caller gets the matching API method's own Single and response type. The class holds only its
 * two injected objects, so calls share no state and may come in any order.
 */
package com.talnenia.connect.admin.repository

import com.talnenia.connect.admin.model.attendance.ReqOrgBatches
import com.talnenia.connect.admin.model.attendance.RespOrgBatches
import com.talnenia.connect.admin.model.batch.ReqAddBatch
import com.talnenia.connect.admin.model.batch.ReqAddStudent
import com.talnenia.connect.admin.model.batch.ReqApprovePendingStudents
import com.talnenia.connect.admin.model.batch.ReqBatchUpdate
import com.talnenia.connect.admin.model.batch.ReqBatchesInOrganisation
import com.talnenia.connect.admin.model.batch.ReqBatchesInOrganisationV2
import com.talnenia.connect.admin.model.batch.ReqChangeStudentPassword
import com.talnenia.connect.admin.model.batch.ReqCloneBatch
import com.talnenia.connect.admin.model.batch.ReqDeleteBatch
import com.talnenia.connect.admin.model.batch.ReqNotifyStudent
import com.talnenia.connect.admin.model.batch.ReqPendingBatches
import com.talnenia.connect.admin.model.batch.ReqRestoreBatch
import com.talnenia.connect.admin.model.batch.ReqSendMessage
import com.talnenia.connect.admin.model.batch.ReqStudentsInBatch
import com.talnenia.connect.admin.model.batch.ReqUpdateProfile
import com.talnenia.connect.admin.model.batch.ReqUpdateStudentBatch
import com.talnenia.connect.admin.model.batch.ReqUserDelete
import com.talnenia.connect.admin.model.batch.ReqUserProfileDetail
import com.talnenia.connect.admin.model.batch.RespAddBatch
import com.talnenia.connect.admin.model.batch.RespAddStudent
import com.talnenia.connect.admin.model.batch.RespApprovePendingStudents
import com.talnenia.connect.admin.model.batch.RespBatchUpdate
import com.talnenia.connect.admin.model.batch.RespBatchesInOrganisation
import com.talnenia.connect.admin.model.batch.RespBatchesInOrganisationV2
import com.talnenia.connect.admin.model.batch.RespChangeStudentPassword
import com.talnenia.connect.admin.model.batch.RespCloneBatch
import com.talnenia.connect.admin.model.batch.RespDeleteBatch
import com.talnenia.connect.admin.model.batch.RespExcelUpload
import com.talnenia.connect.admin.model.batch.RespNotifyStudent
import com.talnenia.connect.admin.model.batch.RespPendingBatches
import com.talnenia.connect.admin.model.batch.RespRestoreBatch
import com.talnenia.connect.admin.model.batch.RespSendMessage
import com.talnenia.connect.admin.model.batch.RespStudentsInBatch
import com.talnenia.connect.admin.model.batch.RespUpdateProfile
import com.talnenia.connect.admin.model.batch.RespUpdateStudentBatch
import com.talnenia.connect.admin.model.batch.RespUserDelete
import com.talnenia.connect.admin.model.batch.RespUserProfileDetail
import com.talnenia.connect.admin.model.enquiry.ReqFetchOrgCourses
import com.talnenia.connect.admin.model.enquiry.RespFetchOrgCourses
import com.talnenia.connect.admin.model.event.ReqEventCreate
import com.talnenia.connect.admin.model.event.RespEventCreate
import com.talnenia.connect.data.model.analysis.UploadResponse
import com.talnenia.connect.data.remote.ApiInterface
import com.talnenia.connect.model.RespFacultyBatches
import com.talnenia.connect.utils.Utils

import io.reactivex.Single

import okhttp3.MultipartBody

/**
 * getToken is called again on every method call rather than stored, so a token changed in Utils is
 * used from the next call onward.
 */
class AdminBatchRepository(private val apiInterface: ApiInterface,private val utils: Utils ) {

    /**
     * Lists batches from a ReqOrgBatches body; fetchBatchesForFaculty at the end of this file
     * takes the same body type.
     */
    fun getAllBatchesInOrg(body:ReqOrgBatches):Single<RespOrgBatches> = apiInterface.fetchAllBatchesInOrg(utils.getToken() ,body)

    /**
     * Calls the same API method as AdminAttendanceRepository.fetchAllBatchesInOrganisation, so a
     * change to that call affects both repositories.
     */
    fun getAllBatchesInOrganisation(body:ReqBatchesInOrganisation):Single<RespBatchesInOrganisation> = apiInterface.fetchAllBatchesInOrganisation(utils.getToken() ,body)

    /**
     * Course lookup uses the enquiry models rather than the batch ones and goes to the API's
     * fetchOrgCourses.
     */
    fun getLinkedCourses(body:ReqFetchOrgCourses):Single<RespFetchOrgCourses> = apiInterface.fetchOrgCourses(utils.getToken() ,body)

    /**
     * Maps to the API's addBatch, and registerStudent below maps to addUser, so search the API
     * under those names.
     */
    fun registerBatch(body:ReqAddBatch):Single<RespAddBatch> = apiInterface.addBatch(utils.getToken() ,body)

    fun cloneBatch(body:ReqCloneBatch):Single<RespCloneBatch> = apiInterface.cloneBatch(utils.getToken() ,body)

    fun getStudentsInBatch(body:ReqStudentsInBatch):Single<RespStudentsInBatch> = apiInterface.fetchStudentsInBatch(utils.getToken() ,body)

    /**
     * Announcements are created through the organisation event endpoint and use the event request
     * and response types.
     */
    fun createAnnouncement(body:ReqEventCreate):Single<RespEventCreate> = apiInterface.createOrgEvents(utils.getToken(),body)

    fun deleteBatch(body:ReqDeleteBatch):Single<RespDeleteBatch> = apiInterface.deleteBatch(utils.getToken() ,body)

    /**
     * Students are added through the general addUser endpoint with a batch-package request body.
     */
    fun registerStudent(body:ReqAddStudent):Single<RespAddStudent> = apiInterface.addUser(utils.getToken() ,body)

    fun restoreBatch(body:ReqRestoreBatch):Single<RespRestoreBatch> = apiInterface.restoreBatch(utils.getToken() ,body)

    fun editBatch(body:ReqBatchUpdate):Single<RespBatchUpdate> = apiInterface.editBatch(utils.getToken() ,body)

    /**
     * The caller must build the multipart part. The result uses the shared UploadResponse type,
     * not a batch model.
     */
    fun uploadContent(body: MultipartBody.Part): Single<UploadResponse> = apiInterface.uploadFileToServer(utils.getToken() ,body)

    /**
     * Unlike the other methods, the ids arrive as separate arguments. The API takes them before
     * the file part, so the argument order here differs from this method's signature.
     */
    fun uploadExcel(body: MultipartBody.Part, orgId:String, batchId:String): Single<RespExcelUpload>{
        return apiInterface.uploadExcelFile(utils.getToken(),orgId,batchId,body)
    }
    fun fetchPendingRequests(body: ReqPendingBatches): Single<RespPendingBatches>{
        return apiInterface.fetchPendingRequests(utils.getToken(),body)
    }
    /**
     * Approve, reject and restore share one request type and one response type, and only the
     * endpoint differs. Calling the wrong one of the three still compiles.
     */
    fun approvePendingRequest(body: ReqApprovePendingStudents): Single<RespApprovePendingStudents> = apiInterface.approvePendingRequest(utils.getToken(),body)
    fun rejectPendingRequest(body: ReqApprovePendingStudents): Single<RespApprovePendingStudents> = apiInterface.rejectPendingRequest(utils.getToken(),body)
    fun restorePendingRequest(body: ReqApprovePendingStudents): Single<RespApprovePendingStudents> = apiInterface.restorePendingRequest(utils.getToken(),body)

    fun sendMessage(body: ReqSendMessage): Single<RespSendMessage> = apiInterface.sendMessage(utils.getToken(),body)

    fun changeStudentPassword(body:ReqChangeStudentPassword): Single<RespChangeStudentPassword> = apiInterface.changeStudentPassword(utils.getToken(),body)
    /**
     * A second version of the organisation batch listing, with its own request and response types,
     * kept alongside the method that calls fetchAllBatchesInOrganisation.
     */
    fun fetchAllBatchesInOrganisationV2(body: ReqBatchesInOrganisationV2): Single<RespBatchesInOrganisationV2> = apiInterface.fetchAllBatchesInOrganisationV2(utils.getToken(),body)

    /**
     * Profile update, profile detail and user deletion all use batch-package models and go to
     * their same-named API methods.
     */
    fun updateStudentProfile(body:ReqUpdateProfile):Single<RespUpdateProfile> = apiInterface.updateStudentProfile(utils.getToken(),body)
    fun fetchUserProfileDetail(body:ReqUserProfileDetail):Single<RespUserProfileDetail> = apiInterface.fetchUserProfileDetail(utils.getToken(),body)
    fun deleteUser(body:ReqUserDelete):Single<RespUserDelete> = apiInterface.deleteUser(utils.getToken(),body)

    /**
     * The student batch change body is sent unchecked, so any validation must happen before this
     * call.
     */
    fun updateStudentBatches(body: ReqUpdateStudentBatch): Single<RespUpdateStudentBatch> = apiInterface.updateStudentBatches(utils.getToken() ,body)

    /**
     * The notification body reaches the API exactly as given, next to the token, and targets an
     * individual student rather than a batch.
     */
    fun sendIndividualNotification(body: ReqNotifyStudent): Single<RespNotifyStudent> = apiInterface.sendIndividualNotification(
        utils.getToken(),body)

    /**
     * Takes the same ReqOrgBatches body as getAllBatchesInOrg but returns a plain list of faculty
     * batch entries instead of a wrapper object.
     */
    fun fetchBatchesForFaculty(body: ReqOrgBatches): Single<List<RespFacultyBatches>> = apiInterface.fetchBatchesForFaculty(utils.getToken() ,body)
}
