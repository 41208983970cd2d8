/*
 * Request body giving a new folder's name and its organisation.
 */
package com.talnenia.connect.admin.model.content

data class ReqStoreFolder(
    var name: String? = null,
    var orgId: String? = null
)
