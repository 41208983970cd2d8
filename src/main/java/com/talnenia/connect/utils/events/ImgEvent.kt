/*
 * Event with no fields; subscribers react to its type alone.
 */
package com.talnenia.connect.utils.events

class ImgEvent
