package com.talnenia.connect.views.homepage

import com.talnenia.connect.admin.utility.EventListeners

/**
 * Listener of the blocking fee sheet (mode 2): only a started payment reaches it, after which the
 * home may show the sheet again.
 */
class PaymentDialogListenerB(private val callback: StudentPaymentDetailCallback) : EventListeners {
    override fun click(pos: Int) {
        callback.activity.isShowing = false
    }
}
