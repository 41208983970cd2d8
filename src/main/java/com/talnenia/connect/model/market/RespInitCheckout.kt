/*
 * Holds an optional integer amount, message, Razorpay order id and transaction id.
 */
package com.talnenia.connect.model.market

data class RespInitCheckout(
    val amount: Int? = null,
    val message: String? = null,
    val razorpayOrderId: String? = null,
    val transactionId: String? = null
)
