/*
 * Attachment record of an assignment, with size kept as a string; Gson maps the JSON keys _id and
 * created_at onto id and createdAt, and the other fields by name.
 */
package com.talnenia.connect.admin.model.assignment

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class AttachementsItem(
    @SerializedName("_id")
    var id: String? = null,
    var name: String? = null,
    var url: String? = null,
    var orgId: String? = null,
    var size: String? = null,
    @SerializedName("created_at")
    var createdAt: String? = null
) : Serializable
