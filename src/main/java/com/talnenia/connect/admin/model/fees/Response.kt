/*
 * Fee entry whose three fields are non-null and must all be given at construction.
 */
package com.talnenia.connect.admin.model.fees

data class Response(
    val amount: Int,
    val paymentDate: String,
    val status: Boolean
)
