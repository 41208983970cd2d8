/*
 * Pairs a lecture ID with a new name, both mutable non-null strings.
 */
package com.talnenia.connect.utils.events

class LectureEditEvent(
    var lectureId: String,
    var newName: String
)
