/*
 * Wraps one read-only message string, which is null unless passed in.
 */
package com.talnenia.connect.model.market

data class RespCartRemove(
    val message: String? = null
)
