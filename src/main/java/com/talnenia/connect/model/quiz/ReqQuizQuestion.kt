/*
 * Request body naming the quiz whose questions to fetch, by a nullable quizId.
 */
package com.talnenia.connect.model.quiz

data class ReqQuizQuestion(
    var quizId: String? = null
)
