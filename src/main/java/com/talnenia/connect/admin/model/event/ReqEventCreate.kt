/*
 * Gathers the fields of an event-creation request. Every field except description and recurring is
 * nullable and defaults to null.
 */
package com.talnenia.connect.admin.model.event

data class ReqEventCreate(
    var batches : List<String>?= null,
    var isUrgent : Boolean ?= null,
    var scheduleStart : String?= null,
    var color : String ?= null,
    var scheduleEnd : String ?= null,
    var description : String = "",
    var descriptionLink: DescriptionLink ?= null,
    var eventType : String ?= null,
    var sendNotification : Boolean ?= null,
    var title : String ?= null,
    var orgId : String ?= null,
    var recurring : Boolean = false,
    var frequency : String ?= null,
    var frequencyType : String?= null,
    var numberofEvents : String?= null
)
