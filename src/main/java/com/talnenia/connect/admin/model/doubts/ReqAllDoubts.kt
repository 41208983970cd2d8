/*
 * Carries the orgId and subjectId strings that scope a doubts request.
 */
package com.talnenia.connect.admin.model.doubts

data class ReqAllDoubts(
    val orgId: String,
    val subjectId: String
)
