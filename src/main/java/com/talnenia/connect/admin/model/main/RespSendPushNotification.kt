/*
 * Response model carrying only a nullable message string, which defaults to empty.
 */
package com.talnenia.connect.admin.model.main

data class RespSendPushNotification (

    var message : String? = "",
)
