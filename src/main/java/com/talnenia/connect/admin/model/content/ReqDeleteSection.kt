/*
 * Pairs orgId with sectionId; both nullable, defaulting to empty strings.
 */
package com.talnenia.connect.admin.model.content

data class ReqDeleteSection(
    var orgId: String? = "",
    var sectionId: String? = ""
)
