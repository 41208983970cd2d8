/*
 * Gson-mapped holder whose mutable orgId can be assigned after construction.
 */
package com.talnenia.connect.admin.model.csm

import com.google.gson.annotations.SerializedName

data class ReqCsmDetails(
    @SerializedName("orgId")
    var orgId:String? = null
)
