package com.talnenia.connect.retrofit

import com.talnenia.connect.download.remote.DownloadApiInterface
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The one base-URL setting of the app. Every Retrofit instance is built from the current BASE_URL,
 * so a change is taken by the next service that is built.
 */
object ApiUtils {

    var BASE_URL = "http://127.0.0.1:8080/"

    val userService: UserService
        @JvmName("userService") get() = getUserService()

    fun getRetrofit(): Retrofit = Retrofit.Builder()
        .baseUrl(BASE_URL)
        .addConverterFactory(GsonConverterFactory.create())
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .build()

    fun getUserService(): UserService = getRetrofit().create(UserService::class.java)

    fun getDownloadService(): DownloadApiInterface = getRetrofit().create(DownloadApiInterface::class.java)
}
