/*
 * Request body naming one folder and the organisation it belongs to.
 */
package com.talnenia.connect.admin.model.content

data class ReqFolderDelete(
    var folderId: String? = null,
    var orgId: String? = null
)
