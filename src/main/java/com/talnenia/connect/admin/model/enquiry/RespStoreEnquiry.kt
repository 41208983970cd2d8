/*
 * Models a store-enquiry response for Gson: a message plus one nested Enquiry, whose Details hold
 * the contact and schooling fields. Every property is nullable and has a default, so each class
 * can be built with no arguments.
 */
package com.talnenia.connect.admin.model.enquiry

import com.google.gson.annotations.SerializedName

data class RespStoreEnquiry(
    var enquiry: Enquiry? = Enquiry(),
    var message: String? = ""
) {
    data class Enquiry(
        var __v: Int? = 0,
        var _id: String? = "",
        var comments: String? = "",
        var created_at: String? = "",
        var deletedAt: Any? = Any(),
        var details: Details? = Details(),
        var enquiry: String? = "",
        var enquiryType: String? = "",
        var orgId: String? = "",
        var preparedBy: String? = "",
        var status: Int? = 0,
        var updated_at: String? = ""
    ) {
        data class Details(
            var city: String? = "",
            @SerializedName("class")
            var `class`: String? = "",
            var course: String? = "",
            var email: String? = "",
            var institute: String? = "",
            var name: String? = "",
            var parentName: String? = "",
            var parentPhone: String? = "",
            var phone: String? = "",
            var school: String? = "",
            var state: String? = ""
        )
    }
}
