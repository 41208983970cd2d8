/*
 * Quizzes grouped by state; the deleted and drafts lists hold only DeletedItem id and name pairs.
 */
package com.talnenia.connect.admin.model.quiz

data class Quiz(
    var ongoing: List<OngoingItem>? = null,
    var upcoming: List<OngoingItem>? = null,
    var completed: List<OngoingItem>? = null,
    var deleted: List<DeletedItem>? = null,
    var drafts: List<DeletedItem>? = null
)
