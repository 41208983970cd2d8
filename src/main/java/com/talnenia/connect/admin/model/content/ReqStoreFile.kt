/*
 * Request body sending a list of StoreFileItem entries into one folder of an organisation.
 */
package com.talnenia.connect.admin.model.content

data class ReqStoreFile(
    var files: List<StoreFileItem>? = null,
    var orgId: String? = null,
    var folderId: String? = null
)
