/*
 * Pairs a nullable studentId with orgId, both defaulting to null.
 */
package com.talnenia.connect.admin.model.fees

data class ReqIndividualFees(
    var studentId: String? = null,
    var orgId: String? = null,
)
