package com.talnenia.connect

import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.provider.MediaStore
import android.provider.OpenableColumns
import org.robolectric.RuntimeEnvironment
import java.io.File

/** Answers the screens' queries about a picked document as the system's providers do: its path and its name. */
class PickedDocuments : ContentProvider() {
    override fun onCreate() = true
    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sortOrder: String?): Cursor =
        MatrixCursor(arrayOf(MediaStore.MediaColumns.DATA, OpenableColumns.DISPLAY_NAME)).apply {
            addRow(arrayOf(file(uri.lastPathSegment!!).path, uri.lastPathSegment))
        }
    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0

    companion object {
        const val AUTHORITY = "com.talnenia.connect.test.documents"
        fun file(name: String) = File(RuntimeEnvironment.getApplication().cacheDir, "documents/$name")

        /** A picked document [name] holding [bytes], as the chooser hands it back. */
        fun pick(name: String, bytes: ByteArray): Intent {
            file(name).apply { parentFile!!.mkdirs(); writeBytes(bytes) }
            return Intent().setData(Uri.parse("content://$AUTHORITY/$name"))
        }
    }
}
