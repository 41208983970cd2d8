/*
 * Handles the student fee lookup response by looking only at the first fee record. It compares
 * that record's reminder and payment dates using TimeUtility.dateComparison, and the result
 * decides whether a non-cancelable TutorPaymentDialog opens in mode 1 or mode 2. The activity's
 * isShowing flag is shared state: it is set before a dialog is shown so later responses skip
 * showing another, and this class never resets it.
 */
package com.talnenia.connect.views.homepage

import com.talnenia.connect.admin.views.tutorpayment.fragment.TutorPaymentDialog
import com.talnenia.connect.model.fees.RespStudentFees
import com.talnenia.connect.utils.TimeUtility

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class StudentPaymentDetailCallback(val activity: HomepageActivity) : Callback<List<RespStudentFees>> {
    override fun onResponse(call: Call<List<RespStudentFees>>, response: Response<List<RespStudentFees>>) {
        if (response.isSuccessful) {
            // A successful response is taken to carry a body, and every field of the first record
            // used below is unwrapped with !!, so a null body or a null date, id or amount throws.
            val list: List<RespStudentFees> = response.body()!!
            if (!list.isEmpty()) {
                // Mode 1 needs the check to hold for the reminder date but not for the payment
                // date; a record where both hold falls through to mode 2.
                if (TimeUtility.dateComparison(list[0].reminderDate!!) && !TimeUtility.dateComparison(
                        list[0].paymentDate!!
                    )
                ) {
                    val dateList = TimeUtility.getDates(TimeUtility.getCurrentDeviceTime(), list[0].paymentDate!!)
                    if (!activity.isShowing) {
                        activity.isShowing=true
                        val dialog = TutorPaymentDialog(
                            list[0].id!!, 1, "student", dateList.size,
                            list[0].amount!!, PaymentDialogListenerA(this)
                        )
                        dialog.show(activity.supportFragmentManager, "Payment fragment")
                        dialog.isCancelable = false
                    }

                } else if (TimeUtility.dateComparison(list[0].paymentDate!!)) {

                    val dateList = TimeUtility.getDates(TimeUtility.getCurrentDeviceTime(), list[0].paymentDate!!)

                    if (!activity.isShowing) {
                        activity.isShowing=true
                        val dialog = TutorPaymentDialog(
                            list[0].id!!, 2, "student", dateList.size,
                            list[0].amount!!, PaymentDialogListenerB(this)
                        )
                        dialog.show(activity.supportFragmentManager, "Payment fragment")
                        dialog.isCancelable = false
                    }
                }
            }
        }
    }

    /**
     * Failures are ignored: no dialog is shown and isShowing is left as it was.
     */
    override fun onFailure(call: Call<List<RespStudentFees>>, t: Throwable) {
    }
}
