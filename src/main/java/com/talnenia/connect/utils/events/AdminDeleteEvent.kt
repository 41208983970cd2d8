/*
 * Event object carrying one mutable flag, delete, set at construction.
 */
package com.talnenia.connect.utils.events

class AdminDeleteEvent(var delete: Boolean)
