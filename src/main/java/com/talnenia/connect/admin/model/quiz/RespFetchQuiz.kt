/*
 * Response wrapping one Quiz object, null when the key is absent.
 */
package com.talnenia.connect.admin.model.quiz

data class RespFetchQuiz(
    var quiz: Quiz? = null
)
