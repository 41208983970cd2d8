/*
 * Has the same single nullable organisation id as the unversioned class. Data-class equality
 * compares only that id.
 */
package com.talnenia.connect.admin.model.batch

data class ReqBatchesInOrganisationV2(
    var orgId: String? = ""
)
