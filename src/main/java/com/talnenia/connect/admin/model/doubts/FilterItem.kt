/*
 * Pairs an id string with a name string for one filter choice.
 */
package com.talnenia.connect.admin.model.doubts

data class FilterItem(
    val id: String,
    val name: String
)
