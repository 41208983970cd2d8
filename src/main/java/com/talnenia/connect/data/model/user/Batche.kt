/*
 * Holds a batch's id and name under the JSON keys id and name. There is no _id mapping.
 */
package com.talnenia.connect.data.model.user

data class Batche(
    var id: String = "",
    var name: String = ""
)
