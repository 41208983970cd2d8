/*
 * Declares a Retrofit endpoint that posts an assignment-report request and emits the response once
 * through an RxJava Single.
 */
package com.talnenia.connect.download.remote

import com.talnenia.connect.admin.model.download.ReqAssignmentPdf
import com.talnenia.connect.admin.model.download.RespAssignmentPdf
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST

interface DownloadApiInterface {

  /**
   * The Authorization value is sent exactly as given, so callers supply any scheme prefix
   * themselves.
   */
  @POST("report/assignment")
  fun downloadAssignmentReport(
    @Header("Authorization") header: String,
    @Body body: ReqAssignmentPdf
  ): Single<RespAssignmentPdf>
}
