/*
 * Event object with one mutable string id, given when it is created.
 */
package com.talnenia.connect.utils.events

class CourseBatchEvent(var id: String)
