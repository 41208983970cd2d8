/*
 * Request body pairing a lecture id with that lecture's new name.
 */
package com.talnenia.connect.admin.model.content

data class ReqUpdateLecture(
    var lectureId: String? = null,
    var name: String? = null
)
