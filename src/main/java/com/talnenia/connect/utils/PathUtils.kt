package com.talnenia.connect.utils

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns
import java.io.File

object PathUtils {

    /**
     * A file path for the picked Uri: the path itself for a file Uri; for a content Uri the
     * provider's file path when it gives one, else a copy of the content in the cache folder.
     */
    fun getPath(context: Context, uri: Uri): String {
        if (uri.scheme == ContentResolver.SCHEME_FILE) return uri.path!!
        context.contentResolver.query(uri, arrayOf("_data"), null, null, null)?.use { cursor ->
            val column = cursor.getColumnIndex("_data")
            if (column >= 0 && cursor.moveToFirst()) {
                val path = cursor.getString(column)
                if (path != null && File(path).canRead()) return path
            }
        }
        var name = uri.lastPathSegment ?: "picked"
        context.contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use { cursor ->
            val column = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
            if (column >= 0 && cursor.moveToFirst()) cursor.getString(column)?.let { name = it }
        }
        val copy = File(context.cacheDir, File(name).name)
        context.contentResolver.openInputStream(uri)!!.use { input ->
            copy.outputStream().use { output -> input.copyTo(output) }
        }
        return copy.absolutePath
    }
}
