package com.talnenia.connect.model.quizmodel

/**
 * The quizzes open to the student.
 */
data class RespQuizStatus(
    var quizzes: List<Quiz>? = null
) {
    data class Quiz(
        var _id: String? = null,
        var title: String? = null
    )
}
