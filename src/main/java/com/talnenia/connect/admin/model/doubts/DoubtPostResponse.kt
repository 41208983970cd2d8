/*
 * Holds only a message string as the whole response.
 */
package com.talnenia.connect.admin.model.doubts

data class DoubtPostResponse(
    val message: String
)
