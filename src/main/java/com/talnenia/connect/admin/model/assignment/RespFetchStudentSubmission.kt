/*
 * Holds one student's submission to an assignment: ids, marks, evaluation flag, timestamps, notes,
 * remarks and attachments, with every property nullable and given a default.
 */
package com.talnenia.connect.admin.model.assignment

data class RespFetchStudentSubmission(
    var __v: Int?=0,
    var _id: String? = "",
    var assignmentId: String? = "",
    var attachements: List<Attachement?>? = listOf(),
    var created_at: String? = "",
    var deletedAt: Any? = Any(),
    var evaluated: Boolean? = false,
    var marks: Int? = 0,
    var notes: Any? = Any(),
    var orgId: String? = "",
    var remarks: Any? = Any(),
    var updated_at: String? = "",
    var userId: String? = ""
){
    /**
     * Each attachment holds its own id, name and url, each a nullable string that defaults to
     * empty.
     */
    data class Attachement(
        var _id: String? = "",
        var name: String? = "",
        var url: String? = ""
    )
}
