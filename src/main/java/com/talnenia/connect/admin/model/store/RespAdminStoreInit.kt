/*
 * Response body with a message and a Razorpay order id string.
 */
package com.talnenia.connect.admin.model.store

data class RespAdminStoreInit(
    var message: String? = null,
    var razorpayOrderId: String? = null
)
