package com.talnenia.connect.utils

/**
 * Reports the position of the row that was tapped.
 */
interface ChapterSelectListner {
    fun click(pos: Int)
}
