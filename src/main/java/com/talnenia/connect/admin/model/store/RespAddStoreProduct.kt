/*
 * Response body holding one optional message string, null when it is absent.
 */
package com.talnenia.connect.admin.model.store

data class RespAddStoreProduct(
    var message: String? = null
)
