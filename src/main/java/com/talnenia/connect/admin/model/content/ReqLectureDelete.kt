/*
 * Request body naming one lecture and the organisation it belongs to.
 */
package com.talnenia.connect.admin.model.content

data class ReqLectureDelete(
    var lectureId: String? = null,
    var orgId: String? = null
)
