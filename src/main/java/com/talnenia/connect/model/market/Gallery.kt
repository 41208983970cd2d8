/*
 * Holds an optional image URL for one gallery entry, null when unset.
 */
package com.talnenia.connect.model.market

data class Gallery(
    val imageURL: String? = null
)
