/*
 * Holds an institute's name and its aboutUs text. Each stays null when it is not set.
 */
package com.talnenia.connect.model.myinstitute

data class RespMyinstituteDetails(
    var aboutUs: String? = null,
    var name: String? = null
)
