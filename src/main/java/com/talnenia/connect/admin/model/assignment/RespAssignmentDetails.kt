/*
 * Gson-mapped response pairing a list of submission items with a user, each left null when its
 * JSON key is absent.
 */
package com.talnenia.connect.admin.model.assignment

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class RespAssignmentDetails(

    @field:SerializedName("submissions")
    val submissions: List<SubmissionsItem>? = null,

    @field:SerializedName("user")
    val user: User? = null
): Serializable
