/*
 * Wraps a nullable list of strings naming the events to delete.
 */
package com.talnenia.connect.admin.model.event

data class ReqDeleteEvent(
    var events : List<String> ?= null,
)
