/*
 * Response body holding one optional message string, null when it is absent.
 */
package com.talnenia.connect.admin.model.quiz

data class RespCloneQuiz(
    var message: String? = null
)
