/*
 * An empty class with no fields or methods, so its instances carry no data.
 */
package com.talnenia.connect.model.feedback

class RespFeedback
