/*
 * Holds one fee entry: its id from the JSON key _id, an Int amount, a description, payment and
 * reminder dates as strings, and a status flag. All are nullable.
 */
package com.talnenia.connect.model.fees

import com.google.gson.annotations.SerializedName

data class RespStudentFees(
    @SerializedName("_id") var id: String? = null,
    var amount: Int? = null,
    var description: String? = null,
    var paymentDate: String? = null,
    var reminderDate: String? = null,
    var status: Boolean? = null
)
