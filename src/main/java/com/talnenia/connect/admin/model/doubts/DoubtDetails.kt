/*
 * Wraps a single Data payload with a message string.
 */
package com.talnenia.connect.admin.model.doubts

data class DoubtDetails(
    val data: Data,
    val message: String
)
