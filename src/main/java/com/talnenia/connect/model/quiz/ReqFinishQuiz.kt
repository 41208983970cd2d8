/*
 * Final answer body: the fields of ReqStoreQuizAnswer plus one extra type string. Every field is
 * nullable.
 */
package com.talnenia.connect.model.quiz

data class ReqFinishQuiz(
    var answer: String? = null,
    var attemptId: String? = null,
    var questionId: String? = null,
    var questionType: String? = null,
    var responseTime: Long? = null,
    var quizId: String? = null,
    var options: List<String>? = null,
    var type: String? = null
)
