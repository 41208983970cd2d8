/*
 * Plain class holding one mutable lecture ID string, compared by reference.
 */
package com.talnenia.connect.utils.events

class LectureDeleteEvent(
    var lectureId: String
)
