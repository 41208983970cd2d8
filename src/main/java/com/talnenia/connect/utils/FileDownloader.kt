package com.talnenia.connect.utils

import android.app.Activity
import android.app.DownloadManager
import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.os.Environment
import android.webkit.MimeTypeMap
import java.io.File

object FileDownloader {

    /**
     * Hands each URL to the system download manager, saved under Downloads by its file name.
     */
    fun downloadAll(urls: List<String>, activity: Activity) {
        val downloadManager = activity.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        for (url in urls) {
            val uri = Uri.parse(url)
            val name = uri.lastPathSegment ?: "download"
            val request = DownloadManager.Request(uri)
                .setTitle(name)
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, name)
            downloadManager.enqueue(request)
        }
    }

    /**
     * The file extension of the Uri's content (without the dot), e.g. "pdf".
     */
    fun getMimeType(context: Context, uri: Uri): String? =
        if (uri.scheme == ContentResolver.SCHEME_CONTENT) {
            MimeTypeMap.getSingleton().getExtensionFromMimeType(context.contentResolver.getType(uri))
        } else {
            MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(File(uri.path ?: "")).toString())
        }
}
