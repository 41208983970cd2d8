/*
 * Request body with a single organisation id, serialized under the key orgId.
 */
package com.talnenia.connect.model

import com.google.gson.annotations.SerializedName

data class ReqDashboardEvents
(
    @SerializedName("orgId")
    var orgId: String?=null
)
