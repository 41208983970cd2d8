/*
 * One carousel entry: its image URL, type, web URL and destination type.
 */
package com.talnenia.connect.admin.model.main

data class RespCarousel(
    var imageUrl: String? = null,
    var type: String? = null,
    var webUrl: String? = null,
    var destinationType: String? = null
)
