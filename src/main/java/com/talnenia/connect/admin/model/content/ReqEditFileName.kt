/*
 * Request body carrying a new name for one file within an organisation.
 */
package com.talnenia.connect.admin.model.content

data class ReqEditFileName(
    var name: String? = null,
    var orgId: String? = null,
    var fileId: String? = null
)
