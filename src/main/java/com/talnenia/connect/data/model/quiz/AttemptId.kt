/*
 * Carries a single attemptId string, which stays null when it is not set.
 */
package com.talnenia.connect.data.model.quiz

data class AttemptId(
    var attemptId: String? = null
)
