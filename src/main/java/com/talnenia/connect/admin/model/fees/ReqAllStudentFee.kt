/*
 * Bundles orgId, batchId and start/end dates as required immutable strings.
 */
package com.talnenia.connect.admin.model.fees

data class ReqAllStudentFee(val orgId: String, val startDate: String, val endDate: String, val batchId: String)
