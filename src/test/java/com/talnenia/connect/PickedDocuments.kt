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
import org.robolectric.Shadows.shadowOf
import java.io.File

/** Answers the screens' queries about a picked document as the system's providers do: its path and its name. */
class PickedDocuments : ContentProvider() {
    override fun onCreate() = true
    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sortOrder: String?): Cursor =
        // A provider that keeps its files to itself (as on scoped storage) gives no path, only the name and the bytes.
        if (uri.getBooleanQueryParameter("pathless", false)) MatrixCursor(arrayOf(OpenableColumns.DISPLAY_NAME)).apply { addRow(arrayOf(uri.lastPathSegment)) }
        else MatrixCursor(arrayOf(MediaStore.MediaColumns.DATA, OpenableColumns.DISPLAY_NAME)).apply {
            addRow(arrayOf(file(uri.lastPathSegment!!).path, uri.lastPathSegment))
        }
    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0

    companion object {
        const val AUTHORITY = "com.talnenia.connect.test.documents"
        fun file(name: String) = File(RuntimeEnvironment.getApplication().cacheDir, "documents/$name")

        /** A picked document [name] holding [bytes], as the chooser hands it back; [pathless], from a provider that gives no path. */
        fun pick(name: String, bytes: ByteArray, pathless: Boolean = false): Intent {
            file(name).apply { parentFile!!.mkdirs(); writeBytes(bytes) }
            val uri = Uri.parse("content://$AUTHORITY/$name" + if (pathless) "?pathless=true" else "")
            shadowOf(RuntimeEnvironment.getApplication().contentResolver).registerInputStreamSupplier(uri) { file(name).inputStream() }
            return Intent().setData(uri)
        }
    }
}
