/*
 * File record whose JSON keys match property names such as __v and updated_at; visits is 0 when
 * its key is absent.
 */
package com.talnenia.connect.model.content

data class FilesItem(

	val deletedAt: String? = null,

	val size: String? = null,

	val updated_at: String? = null,

	val __v: Int? = null,

	val name: String? = null,

	val created_at: String? = null,

	val _id: String? = null,

	val contentType: String? = null,

	val orgId: String? = null,

	val url: String? = null,

	val visits: Int? = 0
)
