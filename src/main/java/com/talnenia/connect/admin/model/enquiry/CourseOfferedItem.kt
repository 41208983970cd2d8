/*
 * Course id, name and logo string, each of which may be null.
 */
package com.talnenia.connect.admin.model.enquiry

data class CourseOfferedItem(
    var _id: String? = null,
    var name: String? = null,
    var logo: String? = null
)
