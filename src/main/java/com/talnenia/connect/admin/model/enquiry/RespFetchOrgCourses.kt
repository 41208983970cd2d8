/*
 * Response listing CourseOfferedItem entries; both the list and its entries may be null.
 */
package com.talnenia.connect.admin.model.enquiry

data class RespFetchOrgCourses(
    val courseOffered: List<CourseOfferedItem?>? = null
)
