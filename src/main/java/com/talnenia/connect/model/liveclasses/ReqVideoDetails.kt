/*
 * Request body that names one class by its nullable classId.
 */
package com.talnenia.connect.model.liveclasses

data class ReqVideoDetails(
    var classId: String? = null
)
