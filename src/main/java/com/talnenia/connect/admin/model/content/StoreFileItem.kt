/*
 * One file's size, name, type, organisation and URL, all stored as optional strings.
 */
package com.talnenia.connect.admin.model.content

data class StoreFileItem(
    var size: String? = null,
    var name: String? = null,
    var type: String? = null,
    var orgId: String? = null,
    var url: String? = null
)
