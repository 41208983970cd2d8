/*
 * Wraps one nullable orgId, which Gson writes under the key orgId.
 */
package com.talnenia.connect.admin.model.fees

import com.google.gson.annotations.SerializedName

data class ReqBankAccountValidity(
    @SerializedName("orgId")
    var orgId: String? = null
)
