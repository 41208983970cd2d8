/*
 * Holds a batch's name, id and deletion value; each field is nullable and defaults to null.
 */
package com.talnenia.connect.admin.model.search

data class Batch(val deletedAt: Any? = null,
                 val name: String? = null,
                 val _id: String? = null){}
