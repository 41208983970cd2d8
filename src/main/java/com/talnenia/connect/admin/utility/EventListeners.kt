/*
 * Callback that receives the position of the tapped item.
 */
package com.talnenia.connect.admin.utility

interface EventListeners {
    fun click(pos: Int)
}
