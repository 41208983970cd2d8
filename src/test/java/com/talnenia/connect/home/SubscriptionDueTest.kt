/*
 * Checks how the admin home reacts to the organisation's subscription dues. Rows seeded into
 * tutorDues decide whether a payment sheet shows, whether it can be closed and what tapping pay
 * does. The helpers write dues whose reminder and payment dates are day offsets from today and
 * find the sheet by its fragment tag. They also build Razorpay PaymentData by reflection, so tests
 * can call the payment screen's listener directly. The home fetches dues when it opens and on each
 * resume, so a test that changes a due afterwards pauses and resumes the controller before looking
 * for the sheet.
 */
package com.talnenia.connect.home

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import com.connect.talnenia.R
import com.google.gson.JsonObject
import com.razorpay.Checkout
import com.razorpay.PaymentData
import com.talnenia.connect.AppTest
import com.talnenia.connect.admin.views.main.activity.AdminHomePageActivity
import com.talnenia.connect.admin.views.main.viewmodel.MainViewModel
import com.talnenia.connect.admin.views.tutorpayment.activity.TutorPaymentActivity
import com.talnenia.connect.admin.views.tutorpayment.fragment.TutorPaymentDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/** The organisation's subscription dues: the reminder and overdue sheets on the admin home, and their unpaid payment. */
class SubscriptionDueTest : AppTest() {
    /**
     * Read on each use, so it always gives the current test's organisation.
     */
    private val org get() = data.organisation.get("id").asString

    /** Noon of the day [offset] days from today (UTC), in the wire's format. */
    private fun day(offset: Int): String = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).apply { timeZone = TimeZone.getTimeZone("UTC") }
        .format(Date(System.currentTimeMillis() + offset * 86_400_000L)) + "T12:00:00"

    /**
     * A status of false means unpaid. A due of another organisation is stored the same way but
     * must never reach this admin.
     */
    private fun due(amount: Int, reminder: Int, payment: Int, orgId: String = org, paid: Boolean = false) = data.insert("tutorDues", JsonObject().apply {
        addProperty("orgId", orgId); addProperty("amount", amount); addProperty("description", "Yearly plan")
        addProperty("reminderDate", day(reminder)); addProperty("paymentDate", day(payment)); addProperty("status", paid)
    })

    /**
     * Null before any sheet is added under that tag, and again after it is closed.
     */
    private fun sheet(home: AdminHomePageActivity) = home.supportFragmentManager.findFragmentByTag("Payment fragment") as TutorPaymentDialog?
    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun shownSheet(home: AdminHomePageActivity): View {
        // The sheet counts as shown only when its view exists and its dialog is showing; checking
        // both avoids reading a sheet whose dialog isn't up yet.
        waitFor("the payment sheet") { sheet(home)?.view != null && sheet(home)!!.dialog?.isShowing == true }
        return sheet(home)!!.requireView()
    }

    /** The dues the home last fetched (its own view model's answer). */
    private fun fetched(home: AdminHomePageActivity) =
        ReflectionHelpers.getField<Lazy<MainViewModel>>(home, "mainViewModel\$delegate").value.tutorFeesSuccess().value

    /** Payment data as Razorpay's checkout hands it to the listener. */
    private fun paymentData(paymentId: String, orderId: String, signature: String): PaymentData {
        // Starts empty and is filled by reflection, because only the getters are used here.
        val data = PaymentData()
        // Every String field, in declaration order, made writable.
        val fields = PaymentData::class.java.declaredFields.filter { it.type == String::class.java }.onEach { it.isAccessible = true }
        // Each field first holds its own index as text, such as "0", "1" or "2".
        fields.forEachIndexed { i, f -> f.set(data, "$i") }
        // Each getter now returns the index of the field behind it, so the getter-to-field mapping
        // is learned without relying on field names.
        val byGetter = listOf(data.paymentId to paymentId, data.orderId to orderId, data.signature to signature)
        // Each learned field then gets the wanted value; if two getters shared one field, the
        // later value would win.
        byGetter.forEach { (index, value) -> fields[index.toInt()].set(data, value) }
        return data
    }

    @Test
    fun aDueNearItsDateShowsAClosableReminderWhosePaymentStaysUnpaid() {
        // The reminder date was three days ago and payment is due in five days, so the reminder
        // period has begun; this is the due the sheet shows.
        val near = due(4999, reminder = -3, payment = 5)
        // Its reminder is a month away, so it does not show.
        due(7999, reminder = 30, payment = 40)
        // Another organisation's overdue due, which must not show here.
        due(100, reminder = -10, payment = -1, orgId = "another-org")
        val controller = adminHome()
        val home = controller.get()
        val view = shownSheet(home)
        assertEquals("Pay ₹4999", view.text(R.id.tvPayNow))
        // With the payment date five days ahead, the sheet reads 6 day(s).
        assertEquals("6 day(s)", view.text(R.id.tvDays))
        assertEquals("Your subscription expires in", view.text(R.id.tvTitle))
        assertEquals(View.VISIBLE, view.findViewById<ImageView>(R.id.imgClose).visibility)
        // The sheet itself is not cancelable; in this case the visible close icon is how the user
        // leaves it.
        assertFalse(sheet(home)!!.isCancelable)

        view.findViewById<View>(R.id.tvPayNow).performClick()
        // Tapping pay creates a payment row on the server and opens the payment screen.
        val pay = next<TutorPaymentActivity>(home)
        assertTrue(ShadowToast.showedToast("Payment initiated"))
        // Exactly one payment exists, linked to the due and still unpaid, before any checkout
        // result.
        val payment = data.table("payments").single()
        assertEquals(listOf(near.get("id").asString, org, 4999, false),
            listOf(payment.get("tutorFeeId").asString, payment.get("orgId").asString, payment.get("amount").asInt, payment.get("status").asBoolean))
        val orderId = payment.get("razorpayOrderId").asString
        // The screen receives the order id the server created, so the checkout result can be
        // matched to that order.
        assertEquals(listOf("tutor", near.get("id").asString, orderId), listOf("type", "tutorfeeId", "razorpayOrderId").map { pay.intent.getStringExtra(it) })

        // Razorpay's checkout reports back through the screen's listener: first a cancelled attempt ...
        pay.onPaymentError(Checkout.PAYMENT_CANCELED, "Payment cancelled by user", null)
        // A cancelled checkout shows the failure card and hides the success card.
        assertEquals(View.VISIBLE, pay.findViewById<CardView>(R.id.cdFailed).visibility)
        assertEquals(View.GONE, pay.findViewById<CardView>(R.id.cdSuccess).visibility)
        // ... then a success that the server's confirmation doesn't bear out: nothing is shown as paid.
        pay.onPaymentSuccess("pay_29QQoUBi66xm2f", paymentData("pay_29QQoUBi66xm2f", orderId, "forged-signature"))
        // Waiting for the claimed id on the payment row shows the confirmation request reached the
        // server.
        waitFor("the confirmation") { synchronized(data) { payment.get("claimedPaymentId")?.asString } == "pay_29QQoUBi66xm2f" }
        // Half a second of wall-clock time lets the app handle the server's answer before the test
        // checks that nothing turned to paid.
        val end = System.currentTimeMillis() + 500
        waitFor("its answer") { System.currentTimeMillis() > end }
        assertEquals(View.GONE, pay.findViewById<CardView>(R.id.cdSuccess).visibility)
        // The result text stays empty: the unconfirmed success wrote nothing on screen.
        assertTrue(pay.findViewById<TextView>(R.id.textView).text.isEmpty())
        // Neither the due nor the payment is marked paid after the unconfirmed success.
        assertFalse(near.get("status").asBoolean)
        assertFalse(payment.get("status").asBoolean)

        // Back on the home, the reminder comes again; it can be closed.
        pay.findViewById<View>(R.id.btStartQuiz).performClick()
        // The screen's button finishes it and returns to the home.
        assertTrue(pay.isFinishing)
        // Resuming the home fetches the dues again, and the still unpaid due brings the reminder
        // back.
        controller.pause().resume()
        val again = shownSheet(home)
        assertEquals("Pay ₹4999", again.text(R.id.tvPayNow))
        again.findViewById<View>(R.id.imgClose).performClick()
        // Closing removes the sheet's fragment, so the tag lookup becomes null.
        waitFor("the sheet to close") { sheet(home) == null }
    }

    @Test
    fun anOverdueDueBlocksTheHomeWithASheetThatCannotBeClosed() {
        // The payment date passed two days ago, so the due is overdue and the sheet reports expiry
        // with 0 day(s) left.
        due(4999, reminder = -9, payment = -2)
        val home = adminHome().get()
        val view = shownSheet(home)
        assertEquals("You Subscription has expired", view.text(R.id.tvTitle))
        assertEquals("0 day(s)", view.text(R.id.tvDays))
        // The close icon is INVISIBLE, not GONE: it keeps its space but offers no way out.
        assertEquals(View.INVISIBLE, view.findViewById<ImageView>(R.id.imgClose).visibility)
        val dialog = sheet(home)!!.dialog!!
        // Back on the dialog itself is ignored because the sheet is not cancelable.
        dialog.onBackPressed()
        // A wait that is met at once, so any dismissal would have taken effect before the check.
        waitFor { true }
        assertTrue(dialog.isShowing)
        // Looked up again by tag: the same fragment is still attached and showing.
        assertTrue(sheet(home)!!.dialog!!.isShowing)
    }

    @Test
    fun onlyAnUnpaidDueOfTheOrganisationPastItsReminderShowsAndAPaidOneCannotBePaidAgain() {
        // The reminder is still three days off, so the due is fetched but too early to show.
        val ahead = due(4999, reminder = 3, payment = 10)
        due(4999, reminder = -9, payment = -2, paid = true)
        due(4999, reminder = -9, payment = -2, orgId = "another-org")
        val controller = adminHome()
        val home = controller.get()
        waitFor("the dues") { fetched(home) != null }
        // Only this organisation's unpaid due comes back; the paid one and the other
        // organisation's are not in the fetched list.
        assertEquals(listOf(ahead.get("id").asString), fetched(home)!!.map { it.id })
        // The due was fetched, but its reminder date is still ahead, so no sheet shows.
        assertNull(sheet(home))

        // Once its reminder date has passed it shows; paid meanwhile (by the test), it can't be paid again.
        ahead.addProperty("reminderDate", day(-1))
        // With the reminder moved to yesterday, resuming makes the same due show.
        controller.pause().resume()
        val view = shownSheet(home)
        // Marked paid on the server after the sheet showed, while the app's copy still says
        // unpaid.
        ahead.addProperty("status", true)
        view.findViewById<View>(R.id.tvPayNow).performClick()
        // A 1.5 second wall-clock wait gives the refused payment request time to come back.
        val end = System.currentTimeMillis() + 1500
        waitFor("the answer") { System.currentTimeMillis() > end }
        // No payment screen started and no payment row was created: a due already paid is not paid
        // again.
        assertNull(shadowOf(home).nextStartedActivity)
        assertTrue(data.table("payments").isEmpty())
        // The sheet stays up after the refusal.
        assertTrue(sheet(home)!!.dialog!!.isShowing)
    }
}
