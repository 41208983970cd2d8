/*
 * Assignment entry used by all three assignment tabs. It is Serializable, so it can travel inside
 * a Bundle. Its batches are nested id and name pairs, and both that list and its entries may be
 * null.
 */
package com.talnenia.connect.admin.model.assignment

import java.io.Serializable

data class OngoingItem(
    var assignmentId: String? = null,
    var title: String? = null,
    var description: String? = null,
    var startDate: String? = null,
    var endDate: String? = null,
    var marks: Int? = null,
    var batches: List<BatchesItem?>? = null,
    var attachements: List<AttachementsItem>? = null
) : Serializable {
    data class BatchesItem(
        var _id: String? = null,
        var name: String? = null
    ) : Serializable
}
