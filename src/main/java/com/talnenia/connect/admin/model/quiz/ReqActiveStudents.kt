/*
 * Private quiz id, set only through the constructor or setQuizId.
 */
package com.talnenia.connect.admin.model.quiz

data class ReqActiveStudents(
    private var quizId: String? = null
) {
    fun setQuizId(quizId: String?) {
        this.quizId = quizId
    }
}
