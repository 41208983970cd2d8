/*
 * Response model holding transaction history entries, each with amount, date, product title and
 * user name, all nullable.
 */
package com.talnenia.connect.admin.model.main

data class  RespFetchStudentTransactionHistory (
    var studentHistory : List<StudentHistory>? = emptyList(),
){
    data class StudentHistory (
        var amount : Int? = 0,
        var date : String? = "",
        var productTitle : String? = "",
        var userName : String? = ""
    )
}
