/*
 * Sends an assignment PDF request to the download service together with the token from utils, and
 * returns the Single without subscribing to it.
 */
package com.talnenia.connect.download.repository

import com.talnenia.connect.admin.model.download.ReqAssignmentPdf
import com.talnenia.connect.admin.model.download.RespAssignmentPdf
import com.talnenia.connect.download.remote.DownloadApiInterface
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.utils.Utils

import io.reactivex.Single

class DownloadRepository constructor(private val utils: Utils) {

  private val downloadService: DownloadApiInterface = ApiUtils.getDownloadService()

  fun downloadAssignmentReport(
    body: ReqAssignmentPdf,
  ): Single<RespAssignmentPdf> {
    // getToken is called on each request rather than cached in this class.
    return downloadService.downloadAssignmentReport(utils.getToken(), body)
  }

}
