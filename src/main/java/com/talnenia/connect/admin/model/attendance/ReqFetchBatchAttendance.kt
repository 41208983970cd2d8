/*
 * Batch id plus start and end date strings, all defaulting to empty.
 */
package com.talnenia.connect.admin.model.attendance

data class ReqFetchBatchAttendance(
    var batchId: String? = "",
    var endDate: String? = "",
    var startDate: String? = ""
)
