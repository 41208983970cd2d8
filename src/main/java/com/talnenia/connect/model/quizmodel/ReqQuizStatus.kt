/*
 * Request body that lists quizzes for one organisation, given by a nullable orgId.
 */
package com.talnenia.connect.model.quizmodel

data class ReqQuizStatus(
    var orgId: String? = null
)
