/*
 * Pairs a batch id with an org id, both defaulting to empty strings.
 */
package com.talnenia.connect.admin.model.assignment

data class ReqFetchStudentAssignment(

    var batchId: String? = "",
    var orgId: String? = "",
)
