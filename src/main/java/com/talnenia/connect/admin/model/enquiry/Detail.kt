/*
 * Enquiry contact details; class is written in backticks because it is a Kotlin keyword, and it
 * still maps to the JSON key class.
 */
package com.talnenia.connect.admin.model.enquiry

data class Detail(
    var parentName: String? = null,
    var phone: String? = null,
    var city: String? = null,
    var school: String? = null,
    var name: String? = null,
    var course: String? = null,
    var institute: String? = null,
    var state: String? = null,
    var `class`: String? = null,
    var email: String? = null,
    var parentPhone: String? = null
)
