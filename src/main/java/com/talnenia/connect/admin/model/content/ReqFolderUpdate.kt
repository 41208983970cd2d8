/*
 * Request body with a folder's new name and its list of batch ids.
 */
package com.talnenia.connect.admin.model.content

data class ReqFolderUpdate(
    var batches: List<String>? = null,
    var name: String? = null,
    var folderId: String? = null,
    var orgId: String? = null
)
