/*
 * Response wrapping a single Users object, whose id Gson reads from the JSON key _id.
 */
package com.talnenia.connect.admin.model.content

import com.google.gson.annotations.SerializedName

data class RespLiveTracking(
    var users: Users? = null
) {
    data class Users(
        @SerializedName("_id")
        var id: String? = null,
        var name: String? = null
    )
}
