/*
 * Scheduled quiz entry, made of a nested QuizDetails plus start and end strings; Quiz uses this
 * type for its ongoing, upcoming and completed lists.
 */
package com.talnenia.connect.admin.model.quiz

import java.io.Serializable

data class OngoingItem(
    var quizDetails: QuizDetails? = null,
    var scheduleStart: String? = null,
    var scheduleEnd: String? = null
) : Serializable {
    data class QuizDetails(
        var _id: String? = null,
        var name: String? = null,
        var instructions: String? = null
    ) : Serializable
}
