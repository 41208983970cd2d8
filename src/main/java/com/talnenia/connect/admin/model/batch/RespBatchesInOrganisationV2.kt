/*
 * Holds a list of batches, each carrying its code, offered courses, deletion time, approval and
 * visibility flags, name and user count.
 */
package com.talnenia.connect.admin.model.batch

data class RespBatchesInOrganisationV2(
    var batches: List<Batche>? = emptyList()
) {
    data class Batche(
        var _id: String? = "",
        var batchCode: String? = "",
        var courseOffered: List<CourseOfferedV2>? = emptyList(),
        var deletedAt: String? = "",
        var instantApprove: Boolean? = false,
        var isPublic: Boolean? = false,
        var name: String? = "",
        var users: Int? = 0
    ) {
        /**
         * Each offered course carries only an id and a name.
         */
        data class CourseOfferedV2(
            var _id: String? = "",
            var name: String? = ""
        )
    }
}
