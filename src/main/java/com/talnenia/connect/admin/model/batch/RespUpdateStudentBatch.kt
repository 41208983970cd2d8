/*
 * Response holder with one nullable message string that can be reassigned after creation.
 */
package com.talnenia.connect.admin.model.batch

data class RespUpdateStudentBatch(
    var message: String? = ""

)
