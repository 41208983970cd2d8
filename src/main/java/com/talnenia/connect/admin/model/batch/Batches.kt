/*
 * Describes a fuller batch record than Batch: code, course and quiz lists, visibility and approval
 * flags, and timestamps kept as strings.
 */
package com.talnenia.connect.admin.model.batch

/**
 * deletedAt defaults to a plain Any() instance, so a default-built Batches has a non-null
 * deletedAt.
 */
data class Batches(
    var __v: Int? = 0,
    var _id: String? = "",
    var batchCode: String? = "",
    var content: List<Any?>? = listOf(),
    var courseOffered: List<String?>? = listOf(),
    var created_at: String? = "",
    var deletedAt: Any? = Any(),
    var instantApprove: Boolean? = false,
    var isPublic: Boolean? = false,
    var name: String? = "",
    var quizzes: List<Quizzes?>? = listOf(),
    var startedAt: String? = "",
    var updated_at: String? = "",
    var users: String? = ""
)
