/*
 * Pairs an org id with a nullable list of nullable product strings.
 */
package com.talnenia.connect.model.market

data class ReqStoreCart(
    var orgId: String? = null,
    var products: List<String?>? = null
)
