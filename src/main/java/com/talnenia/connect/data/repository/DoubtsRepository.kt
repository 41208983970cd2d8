package com.talnenia.connect.data.repository

import com.talnenia.connect.data.model.analysis.UploadResponse
import com.talnenia.connect.data.remote.ApiInterface
import com.talnenia.connect.utils.Utils

import io.reactivex.Single

import okhttp3.MultipartBody

class DoubtsRepository(private val apiInterface: ApiInterface, private val utils: Utils) {

    /**
     * Uploads the multipart part (named "file") to file/upload; the reply carries the file's url.
     */
    fun uploadImage(body: MultipartBody.Part): Single<UploadResponse> {
        return apiInterface.uploadFileToServer(utils.token, body)
    }
}
