/*
 * Holds the upload reply: the stored file's url, which defaults to empty, and an optional message.
 */
package com.talnenia.connect.data.model.analysis

data class UploadResponse(
    var url: String = "",
    var message: String? = null
)
