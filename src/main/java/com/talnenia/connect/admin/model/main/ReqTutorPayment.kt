/*
 * Request body carrying a single orgId, null unless one is set.
 */
package com.talnenia.connect.admin.model.main

data class ReqTutorPayment(
    var orgId: String? = null
)
