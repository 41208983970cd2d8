/*
 * Carries one nullable category name, defaulting to null so it builds without arguments.
 */
package com.talnenia.connect.model.market

data class ProductCategory(
    val name: String? = null
)
