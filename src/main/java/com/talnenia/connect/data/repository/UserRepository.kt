/*
 * Every method forwards to the ApiInterface method with the same purpose and returns its Single
 * unchanged, so threading, subscription and error handling stay with the caller. Every call except
 * login passes utils.getToken() as the first argument. The token is read at the moment of the
 * call, not when the repository is built, so a token saved after login reaches later calls without
 * rebuilding this class. Nothing is cached or combined here.
 */
package com.talnenia.connect.data.repository

import com.talnenia.connect.admin.model.assignment.ReqDeleteStudentAttachment
import com.talnenia.connect.admin.model.assignment.ReqFetchStudentAssignment
import com.talnenia.connect.admin.model.assignment.ReqFetchStudentSubmission
import com.talnenia.connect.admin.model.assignment.ReqStoreSubmission
import com.talnenia.connect.admin.model.assignment.ReqUpdateStudentSubmission
import com.talnenia.connect.admin.model.assignment.RespDeleteStudentAttachment
import com.talnenia.connect.admin.model.assignment.RespFetchStudentAssignment
import com.talnenia.connect.admin.model.assignment.RespFetchStudentSubmission
import com.talnenia.connect.admin.model.assignment.RespStoreSubmission
import com.talnenia.connect.admin.model.assignment.RespUpdateStudentSubmission
import com.talnenia.connect.data.model.analysis.UploadResponse
import com.talnenia.connect.data.model.analysis.UserResponse
import com.talnenia.connect.data.model.user.Profile
import com.talnenia.connect.data.model.user.SuccessResponse
import com.talnenia.connect.data.remote.ApiInterface
import com.talnenia.connect.model.batch.ReqUserBatches
import com.talnenia.connect.model.batch.RespUserBatches
import com.talnenia.connect.utils.Utils

import io.reactivex.Single

import java.util.HashMap

import okhttp3.MultipartBody

/**
 * The signed-in user's own calls: login, profile, FCM token, batches and homework. Each method
 * reads the token from utils when it is called.
 */
class UserRepository(private val apiInterface: ApiInterface, private val utils: Utils) {

    /**
     * Takes no token, because the caller has none until this reply supplies one.
     */
    fun makeLoginOnServer(loginData: HashMap<String, String>): Single<UserResponse> {
        return apiInterface.makeLoginOnServer(loginData)
    }

    /**
     * The returned Profile defaults organisations to an empty list and extras to Extras() when it
     * is built without those fields.
     */
    fun getUserProfile(): Single<Profile> {
        return apiInterface.getUserProfile(utils.getToken())
    }

    /**
     * Sends the map as the body together with the current auth token.
     */
    fun sendTokenToFirebase(body: HashMap<String, String>): Single<SuccessResponse> {
        return apiInterface.sendTokenToFirebase(utils.getToken(), body)
    }

    /**
     * ReqUserBatches names the user and the organisation. Each entry in the reply wraps one
     * batch's _id and name.
     */
    fun fetchBatchesInOrganisation(body: ReqUserBatches): Single<List<RespUserBatches>> {
        return apiInterface.fetchBatchesInOrganisation(utils.getToken(), body)
    }

    fun getAllStudentAssignments(body: ReqFetchStudentAssignment): Single<RespFetchStudentAssignment> {
        return apiInterface.fetchAllStudentAssignments(utils.getToken(), body)
    }

    fun storeSubmission(body: ReqStoreSubmission): Single<RespStoreSubmission> {
        return apiInterface.storeSubmission(utils.getToken(), body)
    }

    fun deleteAttachmentStudent(body: ReqDeleteStudentAttachment): Single<RespDeleteStudentAttachment> {
        return apiInterface.deleteAttachmentStudent(utils.getToken(), body)
    }

    /**
     * Makes the same ApiInterface call as DoubtsRepository.uploadImage, which reads the token
     * through utils.token instead.
     */
    fun uploadFileToServer(body: MultipartBody.Part): Single<UploadResponse> {
        return apiInterface.uploadFileToServer(utils.getToken(), body)
    }

    fun updateStudentSubmission(body: ReqUpdateStudentSubmission): Single<RespUpdateStudentSubmission> {
        return apiInterface.updateStudentSubmission(utils.getToken(), body)
    }

    fun fetchStudentSubmissions(body: ReqFetchStudentSubmission): Single<RespFetchStudentSubmission> {
        return apiInterface.fetchStudentSubmissions(utils.getToken(), body)
    }
}
