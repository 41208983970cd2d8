/*
 * Holds one event record as an immutable value where every field is nullable and defaults to null,
 * so any subset of fields may be supplied.
 */
package com.talnenia.connect.admin.model.event

/**
 * Generated equals, hashCode and copy cover all seventeen properties; deletedAt is typed Any?, so
 * its equality depends on whatever object it holds, and the timestamps stay unparsed strings.
 */
data class RespViewEvents(
    val isUrgent: Boolean? = null,
    val color: String? = null,
    val description: String? = null,
    val createdAt: String? = null,
    val eventType: String? = null,
    val sendNotification: Boolean? = null,
    val title: String? = null,
    val userId: String? = null,
    val orgId: String? = null,
    val batches: List<BatchesItem>? = null,
    val deletedAt: Any? = null,
    val scheduleStart: String? = null,
    val updatedAt: String? = null,
    val V: Int? = null,
    val scheduleEnd: String? = null,
    val _id: String? = null,
    val descriptionLink: DescriptionLink? = null
)
