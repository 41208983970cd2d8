/*
 * Plain holder for one attachment's identifier, display name and address.
 */
package com.talnenia.connect.views.assignment.model

data class GenericAttachment(
    var _id: String? = "",
    var name: String? = "",
    var url: String? = ""
)
