/*
 * Request body carrying a single orgId, null unless one is set.
 */
package com.talnenia.connect.admin.model.store

data class ReqRecommendedProducts(
    var orgId: String? = null
)
