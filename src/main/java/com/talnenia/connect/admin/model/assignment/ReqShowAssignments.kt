/*
 * Holds batch and org ids, both null by default, which Gson maps to JSON keys of the same names.
 */
package com.talnenia.connect.admin.model.assignment

import com.google.gson.annotations.SerializedName

data class ReqShowAssignments(
    @SerializedName("batchId")
    var batchId: String? = null,
    @SerializedName("orgId")
    var orgId: String? = null
)
