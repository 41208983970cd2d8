/*
 * Queues every URL in the list with the system DownloadManager and saves it in a subfolder, named
 * by a string resource, under the public Downloads folder. All requests share one title, built
 * from the given name. Each request's MIME type comes from the extension that
 * FileDownloader.getMimeType returns. The code only enqueues the requests, so progress is shown by
 * the system notification and the caller gets nothing back.
 */
package com.talnenia.connect.admin.utility

import android.app.Activity
import android.app.DownloadManager
import android.content.Context
import android.net.Uri
import android.os.Environment
import android.util.Log
import com.connect.talnenia.R
import com.talnenia.connect.utils.FileDownloader

class DownloadUtils {
    companion object {

        fun downloadFiles(
            url: List<String>,
            name: String?,
            activity: Activity
        ) {
            for (i in url.indices) {
                val uri: Uri = Uri.parse(url[i])

                val downloadManager =
                    activity.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager

                val request: DownloadManager.Request = DownloadManager.Request(uri)
                request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE or DownloadManager.Request.NETWORK_WIFI) // Tell on which network you want to download file.
                // A null name gives a null title. A name is trimmed only when it holds two or more
                // periods, so "a.b.pdf" becomes "a.b" while "report.pdf" stays whole.
                val trimmedName = name?.let { removeExtension(it) }
                request.setTitle(trimmedName) // Title for notification.
                request.setDescription("")
                request.allowScanningByMediaScanner()
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                val extension = FileDownloader.getMimeType(activity, uri)
                // Adding the extension and then trimming again means "report" with "pdf" gives
                // "report.pdf", but "report.v2" with "pdf" gives "report.v2.pdf", which is cut
                // back to "report.v2".
                request.setDestinationInExternalPublicDir(
                    Environment.DIRECTORY_DOWNLOADS,
                    activity.getString(R.string.flavored_name) + "/" + removeExtension("${trimmedName}.${extension}")
                )
                // Only jpg, png and xlsx get explicit types. Any other extension goes after
                // "application/", so "pdf" gives "application/pdf".
                val dataType = when (extension) {
                    "jpg" -> {
                        "image/jpeg"
                    }
                    "png" -> {
                        "image/png"
                    }
                    "xlsx" -> {
                        "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"
                    }
                    else -> {
                        "application/$extension"
                    }
                }
                request.setMimeType(dataType)

                Log.i("downloadcount", i.toString())
                /**enqueue puts the download request in the queue.  */
                downloadManager.enqueue(request)
            }
        }

        // Cuts off the part after the last period, but only when the name holds more than one period.
        private fun removeExtension(s: String): String {
            val separator = '.'
            // Every period in the string is counted, so "a.b.c" gives 2 and is returned as "a.b".
            val periodCount: Int = s.filter { c -> c == separator }.length
            return if (periodCount > 1) s.substring(
                startIndex = 0,
                endIndex = s.lastIndexOf(separator)
            ) else s
        }
    }
}
