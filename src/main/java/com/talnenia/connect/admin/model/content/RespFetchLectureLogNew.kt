/*
 * Pairs a count with one visitor record, whose default is an empty VisitBy rather than null; both
 * classes implement Serializable.
 */
package com.talnenia.connect.admin.model.content

import java.io.Serializable

data class RespFetchLectureLogNew(
    var count: Int? = 0,
    var visitBy: VisitBy? = VisitBy(),
):Serializable{
    /**
     * Visitor id, name and phone, each defaulting to an empty string.
     */
    data class VisitBy(
        var _id: String? = "",
        var name: String? = "",
        var phone: String? = ""
    ): Serializable
}
