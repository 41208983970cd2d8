package com.talnenia.connect.admin.model.quiz

data class StudentLive(
    var finished: Boolean? = null,
    var name: String? = null,
    var type: String? = null
)
