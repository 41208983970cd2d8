/*
 * The student's fee screens are driven end to end under Robolectric: fee rows are seeded, a home
 * tile or a push notification opens a screen, and the assertions read its lists, the "payments"
 * table and the extras handed to TutorPaymentActivity. setUp grants STUDENT_FEE before every test,
 * because the fee tiles that get clicked depend on it. The tests expect no checkout callback to
 * mark a fee paid. Where a paid fee is needed, they set its "status" themselves and then pause and
 * resume the screen so it loads again.
 */
package com.talnenia.connect.student

import android.app.NotificationManager
import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.connect.talnenia.R
import com.google.firebase.messaging.RemoteMessage
import com.razorpay.Checkout
import com.talnenia.connect.admin.views.tutorpayment.activity.TutorPaymentActivity
import com.talnenia.connect.firebase.MyFirebaseMessagingService
import com.talnenia.connect.utils.TimeUtility
import com.talnenia.connect.views.fee.activity.PaymentDeeplinkActivity
import com.talnenia.connect.views.fee.activity.PaymentHistoryActivity
import com.talnenia.connect.views.fee.activity.YourInstallmentsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The student's fees: the payment history, the pending installments and paying one, also from a fee push. */
class StudentFeesTest : StudentScreens() {

    /**
     * Runs before each test, so every fee screen here opens with the STUDENT_FEE right switched
     * on.
     */
    @Before
    fun setUp() = rights("STUDENT_FEE" to true)

    @Test
    fun thePaymentHistoryListsThePaidInstallments() {
        // Of the five seeded fees, only 1500 and 2000 are paid fees of this student in this org.
        // The 3000 one is unpaid, and the 900 and 700 ones are moved to another student and
        // another org, so the expected list of two checks all three filters.
        val first = fee(1500, reminderDays = -40, paymentDays = -30, paid = true, description = "Term 1")
        fee(2000, reminderDays = -20, paymentDays = -10, paid = true, description = "Term 2")
        fee(3000, reminderDays = 20, paymentDays = 30, description = "Term 3")
        // The row is altered after it is created, so the history must read the changed studentId
        // and leave this fee out.
        fee(900, reminderDays = -20, paymentDays = -10, paid = true).addProperty("studentId", "someone-else")
        fee(700, reminderDays = -20, paymentDays = -10, paid = true).addProperty("orgId", "another-org")
        val home = homeWith(R.id.llPaymentHistory)
        home.findViewById<View>(R.id.llPaymentHistory).performClick()
        val history = next<PaymentHistoryActivity>(home)

        val list = history.findViewById<RecyclerView>(R.id.rvPaymentHistory)
        // The list may fill later than the screen starts, so rows are read only once the adapter
        // is set.
        waitFor("the payments") { list.adapter != null }
        assertEquals(View.GONE, history.findViewById<View>(R.id.llNoPayments).visibility)
        assertEquals(listOf("Rs 1500/-", "Rs 2000/-"), list.texts(R.id.tvAmount))
        assertEquals(listOf("Term 1", "Term 2"), list.texts(R.id.tvDesc))
        val row = list.row(0)
        // Both dates are shown converted from the stored UTC strings by
        // TimeUtility.getLocalFromUTC, so the expected text is built the same way.
        assertEquals(TimeUtility.getLocalFromUTC(first.get("paymentDate").asString), row.text(R.id.tvPaymentDate))
        assertEquals(TimeUtility.getLocalFromUTC(first.get("reminderDate").asString), row.text(R.id.tvReminderDate))
        // A paid installment offers no Pay Now.
        assertEquals(View.GONE, row.findViewById<View>(R.id.llPayNow).visibility)
        // A card opens and closes.
        val expanded = row.findViewById<View>(R.id.llExapanded).visibility
        // The starting visibility is captured rather than assumed, so only the toggle and the
        // return to it are checked.
        row.findViewById<View>(R.id.cdYourInstallments).performClick()
        assertTrue(row.findViewById<View>(R.id.llExapanded).visibility != expanded)
        row.findViewById<View>(R.id.cdYourInstallments).performClick()
        assertEquals(expanded, row.findViewById<View>(R.id.llExapanded).visibility)
    }

    @Test
    fun payingAPendingInstallmentBeginsAPaymentOfItsAmountThatStaysUnpaid() {
        // The paid 1500 fee must not appear: the pending list holds just 3000 and 4500.
        fee(1500, reminderDays = -40, paymentDays = -30, paid = true)
        val term2 = fee(3000, reminderDays = 20, paymentDays = 30, description = "Term 2")
        val term3 = fee(4500, reminderDays = 50, paymentDays = 60, description = "Term 3")
        val home = homeWith(R.id.llFees)
        home.findViewById<View>(R.id.llFees).performClick()
        // A controller is kept instead of using next(), so the same screen can be paused and
        // resumed later to reload.
        val installments = Robolectric.buildActivity(YourInstallmentsActivity::class.java, shadowOf(home).nextStartedActivity).setup()
        val screen = installments.get()

        val list = screen.findViewById<RecyclerView>(R.id.rvYourInstallments)
        waitFor("the installments") { list.adapter != null }
        assertEquals(listOf("Rs 3000/-", "Rs 4500/-"), list.texts(R.id.tvAmount))
        // Here the labels carry the prefixes "Payment Date :" and "Reminder date :", unlike the
        // history rows, which show the bare date.
        assertEquals("Payment Date :" + TimeUtility.getLocalFromUTC(term3.get("paymentDate").asString), list.row(1).text(R.id.tvPaymentDate))
        assertEquals("Reminder date :" + TimeUtility.getLocalFromUTC(term3.get("reminderDate").asString), list.row(1).text(R.id.tvReminderDate))

        list.row(1).findViewById<View>(R.id.llPayNow).performClick()
        val pay = next<TutorPaymentActivity>(screen)
        assertTrue(ShadowToast.showedToast("Payment initiated"))
        // single() fails on no row or on more than one, so one click must start exactly one
        // payment.
        val payment = data.table("payments").single()
        assertEquals(listOf(id(term3), 4500, false), listOf(payment.get("studentFeeId").asString, payment.get("amount").asInt, payment.get("status").asBoolean))
        assertEquals(listOf("student", id(term3), payment.get("razorpayOrderId").asString),
            listOf("type", "studentfeeid", "razorpayOrderId").map { pay.intent.getStringExtra(it) })
        assertEquals(4500, pay.courseFee)

        // The checkout's failure shows; its success, which the stand-in doesn't confirm, shows nothing as paid.
        pay.onPaymentError(Checkout.PAYMENT_CANCELED, "Payment cancelled by user", null)
        assertEquals(View.VISIBLE, pay.findViewById<CardView>(R.id.cdFailed).visibility)
        pay.onPaymentSuccess("pay_f1", paymentData("pay_f1", payment.get("razorpayOrderId").asString, "forged-signature"))
        waitAWhile()
        assertEquals(View.GONE, pay.findViewById<CardView>(R.id.cdSuccess).visibility)
        assertFalse(term3.get("status").asBoolean)

        // Only a test can make it paid: then it leaves the pending list.
        term3.addProperty("status", true)
        installments.pause().resume()
        waitFor("the list to reload") { list.adapter?.itemCount == 1 }
        assertEquals(listOf("Term 2"), list.texts(R.id.tvDesc))
        assertFalse(term2.get("status").asBoolean)
    }

    @Test
    fun aFeePushOpensThePaymentOfItsInstallment() {
        // A fee of 2750 with both dates ahead; the home is started before the message is
        // delivered.
        val due = fee(2750, reminderDays = 5, paymentDays = 15)
        home()
        val service = Robolectric.setupService(MyFirebaseMessagingService::class.java)
        // The message carries title and message texts plus field7 "student_fee", field2 the fee
        // id, field8 the org and field9 the app's package name. The service is expected to post
        // exactly one notification.
        service.onMessageReceived(RemoteMessage(Bundle().apply {
            putString("title", "Fee due"); putString("message", "Your installment of Rs 2750 is due")
            putString("field7", "student_fee"); putString("field2", id(due))
            putString("field8", org); putString("field9", RuntimeEnvironment.getApplication().packageName)
        }))
        val notification = shadowOf(service.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications.single()
        // The last intent saved by the notification's PendingIntent is the one its tap would
        // start, and it must target PaymentDeeplinkActivity.
        val intent = shadowOf(notification.contentIntent).savedIntents.last()
        assertEquals(PaymentDeeplinkActivity::class.java.name, intent.component!!.className)

        // Building the deep link from that intent checks that the fee id travels through the
        // notification into the payment.
        val deeplink = Robolectric.buildActivity(PaymentDeeplinkActivity::class.java, intent).setup().get()
        deeplink.findViewById<View>(R.id.btPay).performClick()
        val pay = next<TutorPaymentActivity>(deeplink)
        // The deep link screen closes once the payment screen is started.
        assertTrue(deeplink.isFinishing)
        val payment = data.table("payments").single()
        assertEquals(listOf(id(due), 2750), listOf(payment.get("studentFeeId").asString, payment.get("amount").asInt))
        assertEquals(listOf(id(due), payment.get("razorpayOrderId").asString), listOf("studentfeeid", "razorpayOrderId").map { pay.intent.getStringExtra(it) })
        assertEquals(2750, pay.courseFee)
        // As on the installments screen, a success carrying "forged-signature" must leave the fee
        // unpaid and the success card hidden.
        pay.onPaymentSuccess("pay_f2", paymentData("pay_f2", payment.get("razorpayOrderId").asString, "forged-signature"))
        waitAWhile()
        assertEquals(View.GONE, pay.findViewById<CardView>(R.id.cdSuccess).visibility)
        assertFalse(due.get("status").asBoolean)
    }

    @Test
    fun withNothingPaidTheHistorySaysSoAndAPaidInstallmentCannotBePaidAgain() {
        // One unpaid fee means nothing is paid, so the history shows its empty-state panel.
        val term1 = fee(3000, reminderDays = 20, paymentDays = 30)
        val home = homeWith(R.id.llPaymentHistory)
        home.findViewById<View>(R.id.llPaymentHistory).performClick()
        val history = next<PaymentHistoryActivity>(home)
        waitFor("the payments") { history.findViewById<RecyclerView>(R.id.rvPaymentHistory).adapter != null }
        assertEquals(View.VISIBLE, history.findViewById<View>(R.id.llNoPayments).visibility)

        // A push for an installment paid meanwhile opens no payment.
        term1.addProperty("status", true)
        val deeplink = Robolectric.buildActivity(PaymentDeeplinkActivity::class.java,
            android.content.Intent(home, PaymentDeeplinkActivity::class.java).putExtra("studentFeeId", id(term1))).setup().get()
        deeplink.findViewById<View>(R.id.btPay).performClick()
        waitAWhile()
        assertEquals(null, shadowOf(deeplink).nextStartedActivity)
        assertFalse(deeplink.isFinishing)
        assertTrue(data.table("payments").isEmpty())
    }
}
