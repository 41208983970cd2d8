/*
 * Request body holding a single batch id, written to JSON under "batchId".
 */
package com.talnenia.connect.model.course

import com.google.gson.annotations.SerializedName

data class ReqBatchWiseCourse(
    @SerializedName("batchId")
    var batchId: String? = null
)
