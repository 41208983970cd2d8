package com.talnenia.connect.admin.model.quiz

data class DeletedItem(
    var _id: String? = null,
    var name: String? = null
)
