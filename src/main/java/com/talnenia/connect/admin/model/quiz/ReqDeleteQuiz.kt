/*
 * Private orgId and quizId, set only through the constructor or the two setters.
 */
package com.talnenia.connect.admin.model.quiz

data class ReqDeleteQuiz(
    private var orgId: String? = null,
    private var quizId: String? = null
) {
    fun setOrgId(orgId: String?) {
        this.orgId = orgId
    }

    fun setQuizId(quizId: String?) {
        this.quizId = quizId
    }
}
