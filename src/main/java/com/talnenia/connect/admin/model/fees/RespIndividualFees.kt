/*
 * One fee record, Serializable so it can travel in a Bundle; Gson reads id from _id, amount is an
 * Int and status is a nullable Boolean.
 */
package com.talnenia.connect.admin.model.fees

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class RespIndividualFees(
    @SerializedName("_id")
    var id: String? = null,
    var amount: Int? = null,
    var description: String? = null,
    var paymentDate: String? = null,
    var reminderDate: String? = null,
    var status: Boolean? = null,
    var paymentType: String? = null
) : Serializable
