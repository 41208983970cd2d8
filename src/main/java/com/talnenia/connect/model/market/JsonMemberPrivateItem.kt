/*
 * Describes one item with nullable price, discount, tags, course IDs and timestamps, and every
 * field defaults to null.
 */
package com.talnenia.connect.model.market

data class JsonMemberPrivateItem(
    val courses: List<String?>? = null,
    val discount: Int? = null,
    val description: String? = null,
    val createdAt: String? = null,
    val title: String? = null,
    val userId: String? = null,
    val orgId: String? = null,
    val tags: List<String?>? = null,
    val deletedAt: Any? = null,
    val updatedAt: String? = null,
    val price: Int? = null,
    val V: Int? = null,
    val id: String? = null,
    val gallery: List<Any?>? = null
)
