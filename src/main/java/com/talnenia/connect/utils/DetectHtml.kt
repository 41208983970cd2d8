package com.talnenia.connect.utils

/**
 * Tells markup from plain text, so that plain text can be wrapped before a WebView shows it.
 */
class DetectHtml {

    private val tag = Regex("</?[a-zA-Z][a-zA-Z0-9]*(\\s[^>]*)?/?>|&[a-zA-Z]+;|&#[0-9]+;")

    fun isHtml(text: String?): Boolean = text != null && tag.containsMatchIn(text)
}
