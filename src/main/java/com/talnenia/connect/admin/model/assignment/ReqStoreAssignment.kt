/*
 * Holds an assignment's title, description, start and end dates, marks, batch list, attachments
 * and org id, and Gson maps each one to the JSON key of the same name.
 */
package com.talnenia.connect.admin.model.assignment

import com.google.gson.annotations.SerializedName

/**
 * Every property is nullable and defaults to null. The dates are plain strings and marks is a
 * nullable Int.
 */
data class ReqStoreAssignment(
    @SerializedName("batches")
    var batches: List<String?>? = null,
    @SerializedName("endDate")
    var endDate: String? = null,
    @SerializedName("description")
    var description: String? = null,
    @SerializedName("title")
    var title: String? = null,
    @SerializedName("startDate")
    var startDate: String? = null,
    @SerializedName("orgId")
    var orgId: String? = null,
    @SerializedName("attachements")
    var attachements: List<AttachementsItem?>? = null,
    @SerializedName("marks")
    var marks: Int? = null
)
