/*
 * Holds an optional cart id and message, both read-only and null by default.
 */
package com.talnenia.connect.model.market

data class RespStoreCart(
    val cartId: String? = null,
    val message: String? = null
)
