/*
 * Holds an assignment id, an org id and a list of attachments, each with a name, org id, size and
 * url.
 */
package com.talnenia.connect.admin.model.assignment

/**
 * The strings default to empty and the list to an empty list rather than null, and size is stored
 * as a string.
 */
data class ReqStoreSubmission(

    var assignmentId: String? = "",
    var attachements: List<Attachement?>? = emptyList(),
    var orgId: String? = ""
) {
    data class Attachement(
        var name: String? = "",
        var orgId: String? = "",
        var size: String? = "",
        var url: String? = ""
    )
}
