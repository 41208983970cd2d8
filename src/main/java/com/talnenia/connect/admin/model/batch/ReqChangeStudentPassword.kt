/*
 * Bundles an active flag, an organisation id, a password and a list of user ids. The defaults are
 * false, empty strings and an empty list.
 */
package com.talnenia.connect.admin.model.batch

data class ReqChangeStudentPassword(
    var active: Boolean? = false,
    var orgId: String? = "",
    var password: String? = "",
    var userId: List<String>? = emptyList()
)
