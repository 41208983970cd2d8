/*
 * Gson request body carrying only the organisation id, null until set.
 */
package com.talnenia.connect.model.fees

import com.google.gson.annotations.SerializedName

data class ReqStudentFees(

    @SerializedName("orgId") var orgId : String? = null

)
