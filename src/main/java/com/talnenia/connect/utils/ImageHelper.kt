package com.talnenia.connect.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import io.reactivex.Observable
import java.io.File

class ImageHelper {

    /**
     * Re-encodes the picked image as a JPEG in the same file, scaled down so that neither side is
     * above 1280 px, and emits that file.
     */
    fun saveBitmapToFile(file: File): Observable<File> = Observable.fromCallable {
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(file.absolutePath, bounds)
        var scale = 1
        while ((bounds.outWidth + scale - 1) / scale > 1280 || (bounds.outHeight + scale - 1) / scale > 1280) scale *= 2
        val bitmap = BitmapFactory.decodeFile(file.absolutePath, BitmapFactory.Options().apply { inSampleSize = scale })
            ?: throw IllegalArgumentException("Not an image: " + file.name)
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        file
    }
}
