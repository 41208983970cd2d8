/*
 * Mutable quiz schedule holder; each nullable field defaults to an empty string.
 */
package com.talnenia.connect.admin.model.batch

data class Quizzes(var _id: String? = "", var quizId: String? = "", var scheduleEnd: String? = "", var scheduleStart: String? = "")
