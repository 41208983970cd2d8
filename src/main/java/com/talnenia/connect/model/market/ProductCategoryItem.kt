/*
 * Holds a category record whose fields are all nullable and default to null.
 */
package com.talnenia.connect.model.market

data class ProductCategoryItem(
    val updatedAt: String? = null,
    val V: Int? = null,
    val name: String? = null,
    val createdAt: String? = null,
    val id: String? = null
)
