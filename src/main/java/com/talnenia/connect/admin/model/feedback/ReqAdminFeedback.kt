/*
 * Mutable holder for feedback answers tied to an orgId; the recommend score is an Int, while the
 * other answers are strings or a string list.
 */
package com.talnenia.connect.admin.model.feedback

/**
 * Every field is nullable and defaults to an empty value or zero.
 */
data class ReqAdminFeedback (
    var comment: String ?= "",
    var describe: List<String> ?=  listOf(),
    var howLongCustomer: String ?= "",
    var meetNeeds: String ?= "",
    var orgId: String ?= "",
    var quality: String ?= "",
    var recommend: Int ?= 0,
    var responsive: String ?= "",
    var satisfaction: String ?= "",
    var valueForMoney: String ?= ""
)
