/*
 * Request body for one lecture, giving its class, section, name, description, video URL and an
 * integer duration.
 */
package com.talnenia.connect.admin.model.content

data class ReqAddLecture(
    var duration: Int? = null,
    var classId: String? = null,
    var name: String? = null,
    var description: String? = null,
    var sectionId: String? = null,
    var videoUrl: String? = null
)
