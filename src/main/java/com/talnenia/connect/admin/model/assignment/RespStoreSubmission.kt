/*
 * Carries a store-submission reply: a message and the submission id.
 */
package com.talnenia.connect.admin.model.assignment

data class
RespStoreSubmission(var message: String? = "",var submission_id: String? = "")
