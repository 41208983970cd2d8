/*
 * Request body carrying an assignment's edited fields; batches are sent as id strings, while
 * attachments are sent as full AttachementsItem records.
 */
package com.talnenia.connect.admin.model.assignment

data class ReqAssignmentUpdate(
    var assignmentId: String? = null,
    var marks: Int? = null,
    var batches: List<String>? = null,
    var description: String? = null,
    var startDate: String? = null,
    var endDate: String? = null,
    var title: String? = null,
    var orgId: String? = null,
    var attachements: List<AttachementsItem>? = null
)
