/*
 * Holds one doubt with its asker, subject and chapter, text, image, creation time string, visit
 * and solution counts, and vote state.
 */
package com.talnenia.connect.admin.model.doubts

data class DoubtData(
    val askedBy: AskedBy,
    val chapter: String,
    val chapterId: String,
    val created_at: String,
    val description: String,
    val id: String,
    val image: String,
    val isVoted: Boolean,
    val subject: String,
    val title: String,
    val totalSolution: Int,
    val visits: Int,
    val votes: Votes
)
