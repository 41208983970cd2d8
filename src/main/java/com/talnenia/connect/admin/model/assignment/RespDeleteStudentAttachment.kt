/*
 * Holds the message returned after deleting a student attachment, defaulting to an empty string
 * rather than null.
 */
package com.talnenia.connect.admin.model.assignment

data class RespDeleteStudentAttachment (
    var message : String? = "",
)
