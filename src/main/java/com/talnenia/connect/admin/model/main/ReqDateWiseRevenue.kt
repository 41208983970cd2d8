/*
 * Date-range request with no SerializedName annotations, so any reflective serializer uses these
 * property names; each field starts as an empty string.
 */
package com.talnenia.connect.admin.model.main

data class ReqDateWiseRevenue(
    var endDate: String? = "",
    var orgId: String? = "",
    var startDate: String? = ""
)
