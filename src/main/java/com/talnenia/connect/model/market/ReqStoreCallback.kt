/*
 * Carries the Razorpay signature, order and payment ids plus org and cart ids, all mutable and
 * nullable.
 */
package com.talnenia.connect.model.market

data class ReqStoreCallback(
    var razorpay_signature: String? = null,
    var razorpay_order_id: String? = null,
    var razorpay_payment_id:   String? = null,
    var orgId:   String? = null,
    var cartId:   String? = null
)
