package com.talnenia.connect.model.quiz

/**
 * The answer kept for one question while the quiz runs; answer holds option ids (or the
 * numeric answer as its first element).
 */
data class AnswersType(
    var type: String? = null,
    var answer: MutableList<String>? = null,
    var status: Int? = null,
    var time: Long? = null
)
