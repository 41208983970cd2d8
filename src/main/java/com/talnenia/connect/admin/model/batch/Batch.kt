/*
 * Holds a minimal batch reference, an id and a name, both defaulting to empty.
 */
package com.talnenia.connect.admin.model.batch

data class Batch(
    var _id: String? = "",
    var name: String? = ""
)
