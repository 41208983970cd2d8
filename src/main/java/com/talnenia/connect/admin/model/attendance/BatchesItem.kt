/*
 * Batch id and name; the property _id matches its JSON key directly.
 */
package com.talnenia.connect.admin.model.attendance

data class BatchesItem(
    var _id: String? = null,
    var name: String? = null
)
