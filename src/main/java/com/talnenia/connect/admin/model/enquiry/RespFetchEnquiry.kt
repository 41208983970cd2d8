/*
 * A Parcelable data model for one enquiry record, with nested Details and Course holding the
 * enquirer's contact, school and course data. Every property is a nullable var with a default, so
 * the type can be built with no arguments and filled in later.
 */
package com.talnenia.connect.admin.model.enquiry

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class RespFetchEnquiry(
    var __v: Int? = 0,
    var _id: String? = "",
    var comments: String? = "",
    var created_at: String? = "",
    var deletedAt: String? = "",
    var details: Details? = Details(),
    var enquiry: String? = "",
    var enquiryType: String? = "",
    var orgId: String? = "",
    var preparedBy: String? = "",
    var status: Int? = 0,
    var updated_at: String? = ""
) : Parcelable {
    /**
     * The property `class` needs backticks because class is a Kotlin keyword.
     */
    @Parcelize
    data class Details(
        var city: String? = "",
        var `class`: String? = "",
        var course: Course? = Course(),
        var email: String? = "",
        var institute: String? = "",
        var name: String? = "",
        var parentName: String? = "",
        var parentPhone: String? = "",
        var phone: String? = "",
        var school: String? = "",
        var state: String? = ""
    ) : Parcelable {
        /**
         * Its default instance holds empty strings, not nulls.
         */
        @Parcelize
        data class Course(
            var _id: String? = "",
            var name: String? = ""
        ) : Parcelable
    }
}
