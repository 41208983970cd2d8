/*
 * Quiz id and user id list, both private, set only through the constructor or the setters.
 */
package com.talnenia.connect.admin.model.content

data class ReqResumeAttempt(
    private var quizId: String? = null,
    private var userId: List<String>? = null
) {
    fun setQuizId(quizId: String?) {
        this.quizId = quizId
    }

    fun setUserId(userId: List<String>?) {
        this.userId = userId
    }
}
