/*
 * Wraps ApiInterface calls for admin content: video lectures with their classes and sections,
 * content folders and files, uploads and lecture logs. Every method takes one request argument,
 * passes it with utils.token to a single ApiInterface method, and returns that method's Single
 * unchanged. Subscribing, choosing threads and handling errors therefore stay with the caller, and
 * nothing here retries or falls back. The class keeps no state besides its two constructor
 * dependencies, so no method relies on an earlier call having run.
 */
package com.talnenia.connect.admin.repository

import com.talnenia.connect.admin.model.content.ReqAddLecture
import com.talnenia.connect.admin.model.content.ReqContentFileDelete
import com.talnenia.connect.admin.model.content.ReqCreateVideoClass
import com.talnenia.connect.admin.model.content.ReqCreateVideoSection
import com.talnenia.connect.admin.model.content.ReqDeleteClass
import com.talnenia.connect.admin.model.content.ReqDeleteSection
import com.talnenia.connect.admin.model.content.ReqEditFileName
import com.talnenia.connect.admin.model.content.ReqFetchLectureLog
import com.talnenia.connect.admin.model.content.ReqFetchVideoBatch
import com.talnenia.connect.admin.model.content.ReqFolderDelete
import com.talnenia.connect.admin.model.content.ReqFolderUpdate
import com.talnenia.connect.admin.model.content.ReqLectureDelete
import com.talnenia.connect.admin.model.content.ReqLecturesList
import com.talnenia.connect.admin.model.content.ReqStoreFile
import com.talnenia.connect.admin.model.content.ReqStoreFolder
import com.talnenia.connect.admin.model.content.ReqUpdateLecture
import com.talnenia.connect.admin.model.content.ReqUpdateVideoClass
import com.talnenia.connect.admin.model.content.ReqUpdateVideoSection
import com.talnenia.connect.admin.model.content.RespAddLecture
import com.talnenia.connect.admin.model.content.RespContentFileDelete
import com.talnenia.connect.admin.model.content.RespCreateVideoClass
import com.talnenia.connect.admin.model.content.RespCreateVideoSection
import com.talnenia.connect.admin.model.content.RespDeleteClass
import com.talnenia.connect.admin.model.content.RespDeleteSection
import com.talnenia.connect.admin.model.content.RespEditFileName
import com.talnenia.connect.admin.model.content.RespFetchLectureLogNew
import com.talnenia.connect.admin.model.content.RespFetchVideoBatch
import com.talnenia.connect.admin.model.content.RespFolderDelete
import com.talnenia.connect.admin.model.content.RespFolderUpdate
import com.talnenia.connect.admin.model.content.RespLectureDelete
import com.talnenia.connect.admin.model.content.RespLecturesList
import com.talnenia.connect.admin.model.content.RespStoreFile
import com.talnenia.connect.admin.model.content.RespStoreFolder
import com.talnenia.connect.admin.model.content.RespUpdateLecture
import com.talnenia.connect.admin.model.content.RespUpdateVideoClass
import com.talnenia.connect.admin.model.content.RespUpdateVideoSection
import com.talnenia.connect.data.model.analysis.UploadResponse
import com.talnenia.connect.data.remote.ApiInterface
import com.talnenia.connect.model.content.ReqBatchWiseContent
import com.talnenia.connect.model.content.ReqFolderWiseContent
import com.talnenia.connect.model.content.RespBatchWiseContent
import com.talnenia.connect.model.content.RespFolderWiseContent
import com.talnenia.connect.model.liveclasses.ReqVideoDetails
import com.talnenia.connect.model.liveclasses.RespVideoDetails
import com.talnenia.connect.utils.Utils

import io.reactivex.Single

import okhttp3.MultipartBody

/**
 * utils is used only for its token property, which is read on each call rather than captured at
 * construction, so a token replaced after construction applies to later requests.
 */
class AdminContentRepository(private val apiInterface: ApiInterface, private val utils: Utils) {

    //live classes
    fun getVideoBatch(body: ReqFetchVideoBatch): Single<List<RespFetchVideoBatch>> {
        // The whole result arrives as one List emission; this layer neither pages nor filters it.
        return apiInterface.fetchVideoBatch(utils.token, body)
    }

    //liveclasses
    fun getEncryptedVideoDetails(body: ReqVideoDetails): Single<List<RespVideoDetails>> {
        // Uses request and response models from the shared liveclasses package rather than the
        // admin content models used elsewhere in this class.
        return apiInterface.fetchEncryptedVideoDetails(utils.token, body)
    }

    //liveclasses
    fun getVideoLecturesV2(body: ReqLecturesList): Single<List<RespLecturesList>> {
        // Lectures likewise come back as a single List per call, passed through without sorting or
        // merging.
        return apiInterface.fetchVideoLecturesV2(utils.token, body)
    }

    //liveclasses
    fun addClass(body: ReqCreateVideoClass): Single<RespCreateVideoClass> {
        // Create, update and delete calls here emit one response object rather than a list.
        return apiInterface.createVideoClass(utils.token, body)
    }

    //liveclasses
    fun addSection(body: ReqCreateVideoSection): Single<RespCreateVideoSection> {
        return apiInterface.createVideoSection(utils.token, body)
    }

    //liveclasses
    fun addLecture(body: ReqAddLecture): Single<RespAddLecture> {
        // The request body is forwarded as given; nothing here checks its fields before sending.
        return apiInterface.addLecture(utils.token, body)
    }
    
    //liveclasses
    fun updateLecture(body: ReqUpdateLecture): Single<RespUpdateLecture> {
        return apiInterface.updateLecture(utils.token, body)
    }

    //liveclasses
    fun deleteLecture(body: ReqLectureDelete): Single<RespLectureDelete> {
        // No local copy of the lecture list is kept, so a deleted lecture disappears from any
        // shown list only when getVideoLecturesV2 is called again.
        return apiInterface.deleteLecture(utils.token, body)
    }

    /**content studio*/
    fun getContentFolders(body: ReqBatchWiseContent) : Single<List<RespBatchWiseContent>> {
        // Despite the method name, this calls fetchBatchWiseContent with the batch-wise request
        // and returns its list.
        return apiInterface.fetchBatchWiseContent(utils.token,body)
    }

    fun storeFolder(body: ReqStoreFolder): Single<RespStoreFolder> {
        return apiInterface.storeFolder(utils.token, body)
    }

    fun updateFolder(body: ReqFolderUpdate): Single<RespFolderUpdate> {
        return apiInterface.updateFolder(utils.token, body)
    }

    fun fetchFolderWiseContent(body: ReqFolderWiseContent): Single<List<RespFolderWiseContent>> {
        // Like getContentFolders, this uses the shared model.content request and response types
        // instead of admin-specific ones.
        return apiInterface.fetchFolderWiseContent(utils.token, body)
    }

    /**
     * Stores a file record described by ReqStoreFile; this is a separate API call from
     * uploadContent, which sends the raw multipart part.
     */
    fun storeFile(body: ReqStoreFile): Single<RespStoreFile> {
        return apiInterface.storeFile(utils.token, body)
    }

    fun deleteContentFolder(body:ReqFolderDelete):Single<RespFolderDelete>{
        return apiInterface.deleteContentFolder(utils.token,body)
    }

    /**
     * The multipart part arrives already built, with its form field name and file body set by the
     * caller; AdminDoubtsRepository.uploadImage uses the same uploadFileToServer call.
     */
    fun uploadContent(body:MultipartBody.Part):Single<UploadResponse>{
        return apiInterface.uploadFileToServer(utils.token,body)
    }

    fun deleteContentFile(body:ReqContentFileDelete):Single<RespContentFileDelete>{
        // Deletion targets whatever ReqContentFileDelete identifies; no folder contents are cached
        // here to update afterwards.
        return  apiInterface.deleteContentFile(utils.token,body)
    }

    fun editFileName(body:ReqEditFileName):Single<RespEditFileName>{
        return  apiInterface.editFileName(utils.token,body)
    }

    /**video classes*/
    fun updateVideoClass(body:ReqUpdateVideoClass):Single<RespUpdateVideoClass>{
        // Class and section edits and deletions follow the same token-plus-body pattern, each with
        // its own request and response type.
        return apiInterface.updateVideoClass(utils.token,body)
    }

    fun deleteClass(body: ReqDeleteClass):Single<RespDeleteClass>{
        return apiInterface.deleteClass(utils.token,body)
    }

    fun updateVideoSection(body:ReqUpdateVideoSection):Single<RespUpdateVideoSection>{
        return apiInterface.updateVideoSection(utils.token,body)
    }

    fun deleteSection(body: ReqDeleteSection):Single<RespDeleteSection>{
        return apiInterface.deleteSection(utils.token,body)
    }

    fun fetchLogDetails(body: ReqFetchLectureLog):Single<List<RespFetchLectureLogNew>>{
        // Returns a list of RespFetchLectureLogNew records for the lecture log request.
        return apiInterface.fetchLogDetails(utils.token,body)
    }
}
