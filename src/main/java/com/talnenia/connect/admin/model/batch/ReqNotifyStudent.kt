/*
 * Groups a message body with organisation and student ids. All are nullable strings that default
 * to empty.
 */
package com.talnenia.connect.admin.model.batch

data class ReqNotifyStudent(
    var body: String? = "",
    var orgId: String? = "",
    var studentId: String? = ""
)
