/*
 * Request body carrying a single sectionId, null unless one is set.
 */
package com.talnenia.connect.admin.model.content

data class ReqLecturesList(
    var sectionId: String? = null
)
