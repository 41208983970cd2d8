package com.talnenia.connect.views.homepage

import com.talnenia.connect.admin.utility.EventListeners

/**
 * Listener of the closable fee sheet (mode 1): once the sheet is closed or the payment started,
 * the home may show it again.
 */
class PaymentDialogListenerA(private val callback: StudentPaymentDetailCallback) : EventListeners {
    override fun click(pos: Int) {
        callback.activity.isShowing = false
    }
}
