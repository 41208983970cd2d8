/*
 * Carries one nullable organisation id. Its empty-string default lets the class be built with no
 * arguments.
 */
package com.talnenia.connect.admin.model.batch

data class ReqBatchesInOrganisation(
    var orgId: String? = ""
)
