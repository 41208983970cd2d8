/*
 * Wraps subjectData.chapters. Both default to empty, so an instance built without arguments has no
 * chapters rather than null.
 */
package com.talnenia.connect.data.model.analysis

data class ChapterResponse(
    var subjectData: SubjectData = SubjectData()
) {
    data class SubjectData(
        var chapters: List<Chapters> = listOf()
    )
}
