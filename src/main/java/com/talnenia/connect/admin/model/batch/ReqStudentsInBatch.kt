/*
 * Holds one nullable batch id. Its empty default allows construction with no arguments.
 */
package com.talnenia.connect.admin.model.batch

data class ReqStudentsInBatch(
    var batchId: String? = ""
)
