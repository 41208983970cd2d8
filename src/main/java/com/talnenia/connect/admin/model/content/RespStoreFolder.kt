/*
 * Response body whose only field is the stored folder's _id.
 */
package com.talnenia.connect.admin.model.content

data class RespStoreFolder(
    var _id: String? = null
)
