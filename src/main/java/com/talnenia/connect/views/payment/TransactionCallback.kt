package com.talnenia.connect.views.payment

import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.retrofit.UserService

/**
 * The service through which the payment screens confirm a transaction with the server.
 */
object TransactionCallback {
    val userService: UserService
        get() = ApiUtils.getUserService()
}
