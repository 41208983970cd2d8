/*
 * Holds a name, avatar and created_at, all as non-null strings.
 */
package com.talnenia.connect.admin.model.doubts

data class AnsweredBy(
    val avatar: String,
    val created_at: String,
    val name: String
)
