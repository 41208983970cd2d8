/*
 * Holds avatar and name strings; Data.askedBy nests one of these.
 */
package com.talnenia.connect.admin.model.doubts

data class AskedBy(
    val avatar: String,
    val name: String
)
