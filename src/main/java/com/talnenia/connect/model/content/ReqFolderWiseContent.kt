/*
 * Request body that selects one folder's content by a nullable folderId.
 */
package com.talnenia.connect.model.content

data class ReqFolderWiseContent(
    var folderId: String? = null
)
