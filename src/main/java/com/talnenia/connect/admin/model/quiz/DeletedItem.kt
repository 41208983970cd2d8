/*
 * Serializable quiz id and name; Quiz uses it for its deleted and drafts lists.
 */
package com.talnenia.connect.admin.model.quiz

import java.io.Serializable

data class DeletedItem(
    var _id: String? = null,
    var name: String? = null
) : Serializable
