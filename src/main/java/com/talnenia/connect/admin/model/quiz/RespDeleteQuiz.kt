/*
 * Response body holding one optional message string, null when it is absent.
 */
package com.talnenia.connect.admin.model.quiz

data class RespDeleteQuiz(
    var message: String? = null
)
