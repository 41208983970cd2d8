/*
 * Holds a video's raw _id and its name, both nullable and keyed as in the JSON.
 */
package com.talnenia.connect.model.liveclasses

data class RespVideoDetails(
    var _id: String? = null,
    var name: String? = null
)
