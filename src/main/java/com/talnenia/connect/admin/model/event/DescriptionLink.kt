/*
 * Holds two nullable strings, one for students and one for faculty.
 */
package com.talnenia.connect.admin.model.event

data class DescriptionLink (
    var forStudent : String?= null,
    var forFaculty : String ?= null
)
