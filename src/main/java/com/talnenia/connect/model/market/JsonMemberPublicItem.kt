/*
 * Describes one item with price, discount, tags, course IDs and an optional ProductCategory, and
 * every field may be null.
 */
package com.talnenia.connect.model.market

data class JsonMemberPublicItem(
    val courses: List<String>? = null,
    val deletedAt: Any? = null,
    val price: Int? = null,
    val discount: Int? = null,
    val description: String? = null,
    val _id: String? = null,
    val title: String? = null,
    val userId: String? = null,
    val gallery: List<Gallery>? = null,
    val orgId: String? = null,
    val tags: List<String>? = null,
    val productCategory: ProductCategory? = null
)
