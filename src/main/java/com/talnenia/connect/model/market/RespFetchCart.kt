/*
 * Pairs an optional id with an optional list of ProductsItem entries.
 */
package com.talnenia.connect.model.market

data class RespFetchCart(
    val _id: String? = null,
    val products: List<ProductsItem>? = null
)
