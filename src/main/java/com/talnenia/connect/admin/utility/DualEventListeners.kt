/*
 * Callback that receives both a position and an integer flag from one tap.
 */
package com.talnenia.connect.admin.utility

interface DualEventListeners {
    fun click(pos: Int, flag: Int)
}
