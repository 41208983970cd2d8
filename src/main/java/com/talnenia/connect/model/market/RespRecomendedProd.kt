/*
 * Wraps one optional Product value, which defaults to null.
 */
package com.talnenia.connect.model.market

data class RespRecomendedProd(
    val product: Product? = null
)
