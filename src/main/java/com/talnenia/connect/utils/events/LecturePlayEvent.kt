/*
 * Holds one mutable, non-null lecture URL string, with no validation here.
 */
package com.talnenia.connect.utils.events

class LecturePlayEvent(
    var lectureUrl: String
)
