/*
 * Holds one product record in read-only nullable properties that default to null, so any subset
 * can be given; list fields and their elements may also be null.
 */
package com.talnenia.connect.model.market

data class ProductsItem(
	val courses: List<String?>? = null,
	val discount: Int? = null,
	val description: String? = null,
	val createdAt: String? = null,
	val title: String? = null,
	val userId: String? = null,
	val orgId: String? = null,
	val tags: List<String?>? = null,
	val productCategory: String? = null,
	val deletedAt: Any? = null,
	val updatedAt: String? = null,
	val price: Int? = null,
	val V: Int? = null,
	val _id: String? = null,
	val gallery: List<Gallery?>? = null
)
