/*
 * Response model for a tutor payment record, mapped from JSON by Gson through the SerializedName
 * keys.
 */
package com.talnenia.connect.admin.model.main

import com.google.gson.annotations.SerializedName

/**
 * Every field defaults to null, so any key missing from the JSON leaves its property null; the
 * "__v" key maps to V and "_id" maps to id.
 */
data class RespTutorPayment(

    @SerializedName("amount") val amount: Int? = null,
    @SerializedName("updated_at") val updatedAt: String? = null,
    @SerializedName("__v") val V: Int? = null,
    @SerializedName("description") val description: String? = null,
    @SerializedName("created_at") val createdAt: String? = null,
    @SerializedName("_id") val id: String? = null,
    @SerializedName("paymentDate") val paymentDate: String? = null,
    @SerializedName("reminderDate") val reminderDate: String? = null,
    @SerializedName("orgId") val orgId: String? = null,
    @SerializedName("paymentType") val paymentType: String? = null,
    @SerializedName("status") val status: Boolean? = null

)
