/*
 * Event object carrying one mutable flag, delete, set on creation.
 */
package com.talnenia.connect.utils.events

class QuizDeleteEvent(var delete: Boolean)
