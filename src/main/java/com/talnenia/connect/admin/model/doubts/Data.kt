/*
 * Groups an AskedBy, chapter, subject, description, image, a Solution list and an Int views count.
 */
package com.talnenia.connect.admin.model.doubts

data class Data(
    val askedBy: AskedBy,
    val chapter: String,
    val created_at: String,
    val description: String,
    val image: String,
    val solutions: List<Solution>,
    val subject: String,
    val views: Int
)
