package com.talnenia.connect.model.quiz

/**
 * The questions of one quiz, in the order they are asked.
 */
data class RespQuizQuestions(
    var data: List<DataItem>? = null
)
