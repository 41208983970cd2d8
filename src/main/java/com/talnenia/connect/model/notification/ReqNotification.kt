/*
 * Holds a notification request: recipient list, title, body, sender, receiver type and numbered
 * extra string fields.
 */
package com.talnenia.connect.model.notification

/**
 * Every property is a nullable var defaulting to null, so callers can set any subset after
 * construction.
 */
data class ReqNotification(
    var to: List<String>? = null,
    var title: String? = null,
    var body: String? = null,
    var recieverType: String? = null,
    var from: String? = null,
    var field2: String? = null,
    var field3: String? = null,
    var field7: String? = null,
    var field4: String? = null,
    var field5: String? = null,
    var field6: String? = null,
    var field8: String? = null,
    var field9: String? = null
)
