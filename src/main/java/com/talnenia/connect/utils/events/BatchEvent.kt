/*
 * Event object carrying one mutable string id, given at construction.
 */
package com.talnenia.connect.utils.events

class BatchEvent(var id: String)
