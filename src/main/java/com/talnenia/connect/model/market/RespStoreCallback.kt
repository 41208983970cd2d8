/*
 * Wraps one optional message string that is null by default and read-only.
 */
package com.talnenia.connect.model.market

data class RespStoreCallback(
    val message: String? = null
)
