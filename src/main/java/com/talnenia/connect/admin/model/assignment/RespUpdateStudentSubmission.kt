/*
 * Carries the message replied when a student submission is updated.
 */
package com.talnenia.connect.admin.model.assignment

data class
RespUpdateStudentSubmission (var message: String? = "")
