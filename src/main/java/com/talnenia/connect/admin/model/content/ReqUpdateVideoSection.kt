/*
 * Request body naming a section by id and giving its new name; both fields default to empty
 * strings.
 */
package com.talnenia.connect.admin.model.content

data class ReqUpdateVideoSection(
    var name: String? = "",
    var sectionId: String? = "",
)
