/*
 * Carries one batch fee entry with its dates, orgId and paymentType; every field is nullable and
 * each Gson key matches its property name.
 */
package com.talnenia.connect.admin.model.fees

import com.google.gson.annotations.SerializedName

data class ReqStoreBatchFees(
    @SerializedName("amount")
    var amount: Int? = null,
    @SerializedName("description")
    var description: String? = null,
    @SerializedName("batchId")
    var batchId: String? = null,
    @SerializedName("paymentDate")
    var paymentDate: String? = null,
    @SerializedName("reminderDate")
    var reminderDate: String? = null,
    @SerializedName("orgId")
    var orgId: String? = null,
    @SerializedName("paymentType")
    var paymentType: String? = null,
)
