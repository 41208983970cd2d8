/*
 * Wraps ApiInterface calls for admin doubts: listing and sorting doubts, loading subjects and
 * chapters, reading one doubt, posting an answer and uploading an image. Each call sends
 * utils.token with its argument and returns the resulting Single without subscribing or
 * transforming it.
 */
package com.talnenia.connect.admin.repository

import com.talnenia.connect.admin.model.doubts.DoubtDetails
import com.talnenia.connect.admin.model.doubts.DoubtPostResponse
import com.talnenia.connect.admin.model.doubts.ReqAllDoubts
import com.talnenia.connect.admin.model.doubts.RespAllDoubts
import com.talnenia.connect.data.model.analysis.ChapterResponse
import com.talnenia.connect.data.model.analysis.UploadResponse
import com.talnenia.connect.data.model.courses.Subjects
import com.talnenia.connect.data.model.doubts.DoubtsPojo
import com.talnenia.connect.data.remote.ApiInterface
import com.talnenia.connect.utils.Utils

import io.reactivex.Single

import java.util.HashMap

import okhttp3.MultipartBody

class AdminDoubtsRepository(private val apiInterface: ApiInterface, private val utils: Utils) {
    fun getAllDoubts(body: ReqAllDoubts): Single<RespAllDoubts> {
        return apiInterface.fetchAllDoubts(utils.token, body)
    }

    fun getAllSubjects(): Single<List<Subjects>> {
        return apiInterface.getAllSubjects(utils.token)
    }

    /**
     * This and getChaptersInSubject both forward their map unchanged to the same
     * getChapterForSubject call.
     */
    fun getChaptersOfSubject(body: HashMap<String, String>): Single<ChapterResponse> {
        return apiInterface.getChapterForSubject(utils.token, body)
    }

    fun getDoubtDetails(body: HashMap<String, String>): Single<DoubtDetails> {
        return apiInterface.getDoubtDetails(utils.token, body)
    }

    fun postAnswer(body: HashMap<String, String>): Single<DoubtPostResponse> {
        return apiInterface.postAnswer(utils.token, body)
    }

    /**
     * Uses the same uploadFileToServer call as AdminContentRepository.uploadContent.
     */
    fun uploadImage(body: MultipartBody.Part): Single<UploadResponse> {
        return apiInterface.uploadFileToServer(utils.token, body)
    }

    fun getChaptersInSubject(map: HashMap<String, String>): Single<ChapterResponse> {
        return apiInterface.getChapterForSubject(utils.token, map)
    }

    fun getAllDoubtsSorted(map: HashMap<String, String>,type: Int): Single<DoubtsPojo> {
        // Writes utils.orgId into the caller's own map under "orgId", replacing any value already
        // there, so the map stays changed after the call and keeps that entry if reused.
        map["orgId"] = utils.orgId
        // type is passed as a separate argument, not put into the map.
        return apiInterface.getDoubtsSorted(utils.token, map,type)
    }
}
