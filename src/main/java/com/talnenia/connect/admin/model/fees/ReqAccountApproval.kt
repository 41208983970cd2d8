/*
 * Holds one nullable orgId, which Gson serializes under the same key.
 */
package com.talnenia.connect.admin.model.fees

import com.google.gson.annotations.SerializedName

data class ReqAccountApproval(
    @SerializedName("orgId")
    var orgId: String? = null
)
