/*
 * The student home is checked for three things: which feature tiles its orgRights rows allow, the
 * fee sheet, and the list of coming events. The sheet is a TutorPaymentDialog found by the tag
 * "Payment fragment", and shownSheet polls until the fragment has a view and its dialog is
 * showing. Whether the sheet comes back is tested by pausing and resuming the activity controller;
 * a change of rights is tested by opening a new home. Fees, rights and events are inserted before
 * the home opens, and started payments are read back from the "payments" table.
 */
package com.talnenia.connect.student

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.connect.talnenia.R
import com.google.gson.JsonObject
import com.razorpay.Checkout
import com.talnenia.connect.admin.views.tutorpayment.activity.TutorPaymentActivity
import com.talnenia.connect.admin.views.tutorpayment.fragment.TutorPaymentDialog
import com.talnenia.connect.utils.TimeUtility
import com.talnenia.connect.views.assignment.activity.AssignmentListActivity
import com.talnenia.connect.views.events.EventDetailsActivity
import com.talnenia.connect.views.fee.activity.PaymentHistoryActivity
import com.talnenia.connect.views.fee.activity.YourInstallmentsActivity
import com.talnenia.connect.views.homepage.HomepageActivity
import com.talnenia.connect.views.marketplace.MarketPlaceActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The student home: the features the organisation's rights allow, the fee-due sheet, the upcoming events. */
class StudentHomeTest : StudentScreens() {

    /**
     * The cast is to a nullable type, so a missing fragment yields null, which callers take to
     * mean the sheet is closed.
     */
    private fun sheet(home: HomepageActivity) = home.supportFragmentManager.findFragmentByTag("Payment fragment") as TutorPaymentDialog?

    private fun shownSheet(home: HomepageActivity): View {
        // Both a view and a showing dialog are required, so requireView below has a view and the
        // sheet inspected is the visible one.
        waitFor("the fee sheet") { sheet(home)?.view != null && sheet(home)!!.dialog?.isShowing == true }
        return sheet(home)!!.requireView()
    }

    /**
     * Only VISIBLE counts as shown; GONE and INVISIBLE tiles both count as hidden.
     */
    private fun shown(home: HomepageActivity, tile: Int) = home.findViewById<View>(tile).visibility == View.VISIBLE

    @Test
    fun theHomeShowsTheFeaturesThatTheStudentsRightsAllowAndOpensThem() {
        // Only the first call's rights should count: the EVENTS right for role 2 and the QUIZ
        // right for another org are expected to be ignored. That gives homework, fees, payment
        // history and store shown and quiz and events hidden, with STUDENT_FEE showing two tiles.
        rights("HOME_WORK" to true, "QUIZ" to false, "STUDENT_FEE" to true, "STORE" to true, "EVENTS" to false)
        rights("EVENTS" to true, role = 2)
        rights("QUIZ" to true, orgId = "another-org")
        val home = homeWith(R.id.llHomework)

        assertEquals(listOf(true, false, true, true, true, false),
            listOf(R.id.llHomework, R.id.llQuiz, R.id.llFees, R.id.llPaymentHistory, R.id.llMarketPlace, R.id.llEvents).map { shown(home, it) })
        // The toolbar is expected to show the organisation's name.
        assertEquals("Sunrise Coaching Institute", home.findViewById<TextView>(R.id.tvToolbarHeading).text.toString())
        val opens = mapOf(R.id.llHomework to AssignmentListActivity::class.java, R.id.llFees to YourInstallmentsActivity::class.java,
            R.id.llPaymentHistory to PaymentHistoryActivity::class.java, R.id.llMarketPlace to MarketPlaceActivity::class.java)
        // nextStartedActivity removes the intent it returns, so each click is checked against its
        // own start only.
        opens.forEach { (tile, screen) ->
            home.findViewById<View>(tile).performClick()
            assertEquals(screen.name, shadowOf(home).nextStartedActivity.component!!.className)
        }

        // A right the admin turns off hides its feature at the next open of the home.
        data.table("orgRights").first { it.get("name").asString == "STORE" && it.get("role").asInt == 1 }.addProperty("status", false)
        val again = home().get()
        waitFor("the rights") { !shown(again, R.id.llMarketPlace) && shown(again, R.id.llHomework) }
    }

    @Test
    fun aDueFeeShowsAClosableSheetWhosePaymentIsOfTheInstallmentsAmountAndStaysUnpaid() {
        // Only the 2500 fee (reminderDays -2, paymentDays 5) should bring the sheet; the 4000 one,
        // with both dates weeks ahead, must not change the amount shown.
        val due = fee(2500, reminderDays = -2, paymentDays = 5)
        fee(4000, reminderDays = 20, paymentDays = 30)
        val controller = home()
        val home = controller.get()
        val view = shownSheet(home)
        assertEquals("Pay ₹2500", view.findViewById<TextView>(R.id.tvPayNow).text.toString())
        // The expected count is the size of the list TimeUtility.getDates gives from now to the
        // payment date, so the label follows that helper's counting rather than a fixed number.
        val days = TimeUtility.getDates(TimeUtility.getCurrentDeviceTime(), due.get("paymentDate").asString).size
        assertEquals("$days day(s)", view.findViewById<TextView>(R.id.tvDays).text.toString())
        // A fee not yet overdue keeps its close icon.
        assertEquals(View.VISIBLE, view.findViewById<ImageView>(R.id.imgClose).visibility)

        view.findViewById<View>(R.id.tvPayNow).performClick()
        val pay = next<TutorPaymentActivity>(home)
        assertTrue(ShadowToast.showedToast("Payment initiated"))
        val payment = data.table("payments").single()
        // Besides the fee id and the amount, the payment records the student's id as userId.
        assertEquals(listOf(id(due), id(student), 2500, false),
            listOf(payment.get("studentFeeId").asString, payment.get("userId").asString, payment.get("amount").asInt, payment.get("status").asBoolean))
        val orderId = payment.get("razorpayOrderId").asString
        assertEquals(listOf("student", id(due), orderId), listOf("type", "studentfeeid", "razorpayOrderId").map { pay.intent.getStringExtra(it) })
        // Checkout is opened for the installment's amount.
        assertEquals(2500, pay.courseFee)

        // The checkout's success isn't borne out by the stand-in's confirmation: nothing shows as paid.
        pay.onPaymentSuccess("pay_s1", paymentData("pay_s1", orderId, "forged-signature"))
        // The success call carried the signature "forged-signature"; once background work settles,
        // the success card stays hidden and the fee unpaid.
        waitAWhile()
        assertEquals(View.GONE, pay.findViewById<CardView>(R.id.cdSuccess).visibility)
        assertFalse(due.get("status").asBoolean)
        // btStartQuiz leaves the payment screen, which must then finish.
        pay.findViewById<View>(R.id.btStartQuiz).performClick()
        assertTrue(pay.isFinishing)

        // Back home the sheet comes again, and can be closed; once the fee is paid (only a test can say so) it doesn't.
        controller.pause().resume()
        shownSheet(home).findViewById<View>(R.id.imgClose).performClick()
        waitFor("the sheet to close") { sheet(home) == null }
        due.addProperty("status", true)
        controller.pause().resume()
        waitAWhile()
        assertNull(sheet(home))
    }

    @Test
    fun anOverdueFeeBlocksTheHomeWithASheetThatCannotBeClosed() {
        // paymentDays -1 makes the fee overdue: the title changes, the close icon is INVISIBLE and
        // back must not dismiss the dialog.
        fee(1800, reminderDays = -9, paymentDays = -1)
        val home = home().get()
        val view = shownSheet(home)
        assertEquals("You Subscription has expired", view.findViewById<TextView>(R.id.tvTitle).text.toString())
        assertEquals("Pay ₹1800", view.findViewById<TextView>(R.id.tvPayNow).text.toString())
        assertEquals(View.INVISIBLE, view.findViewById<ImageView>(R.id.imgClose).visibility)
        sheet(home)!!.dialog!!.onBackPressed()
        waitAWhile()
        assertTrue(sheet(home)!!.dialog!!.isShowing)

        // A failed checkout leaves it unpaid: the screen shows the failure.
        view.findViewById<View>(R.id.tvPayNow).performClick()
        val pay = next<TutorPaymentActivity>(home)
        assertEquals(1800, pay.courseFee)
        // After a cancelled checkout the failure card shows, and back must not finish the payment
        // screen.
        pay.onPaymentError(Checkout.PAYMENT_CANCELED, "Payment cancelled by user", null)
        assertEquals(View.VISIBLE, pay.findViewById<CardView>(R.id.cdFailed).visibility)
        pay.onBackPressed()
        assertFalse(pay.isFinishing)
    }

    @Test
    fun theHomeListsTheComingEventsOfTheStudentsBatchesAndOpensOne() {
        // The student joins only the morning batch. Of the five events, the fair targets that
        // batch and the meeting lists no batch. The quiz night belongs to the other batch, the
        // trip is 100 hours past and the last one is another org's. So the expected list holds
        // two: the meeting at 24 hours before the fair at 48.
        val morning = batch("Morning Batch")
        val evening = batch("Evening Batch")
        joins(morning)
        rights("EVENTS" to true)
        event("Science fair", 48, listOf(morning), "Bring your models", "https://meet.example/fair")
        event("Parents meeting", 24, emptyList(), "In the main hall", null)
        event("Evening quiz night", 30, listOf(evening), "For the evening batch", null)
        event("Last week's trip", -100, emptyList(), "Done", null)
        event("Other institute's fair", 12, emptyList(), "Elsewhere", null, orgId = "another-org")
        val home = homeWith(R.id.llEvents)

        val list = home.findViewById<RecyclerView>(R.id.rvEvents)
        waitFor("the events") { list.adapter != null }
        assertEquals(listOf("Parents meeting", "Science fair"), list.texts(R.id.tvLName))
        val fair = data.table("events").first { it.get("title").asString == "Science fair" }
        // Row 1 shows the fair's start converted from UTC to local time.
        assertEquals(TimeUtility.getLocalFromUTC(fair.get("scheduleStart").asString), list.row(1).text(R.id.tvByName))

        list.row(1).findViewById<View>(R.id.tvStream).performClick()
        val details = next<EventDetailsActivity>(home)
        assertEquals(listOf("Event Detail", "Science fair", "Event", "Bring your models", "Join url:- https://meet.example/fair"),
            listOf(R.id.tvToolbarHeading, R.id.tvEventTitle, R.id.tvEventType, R.id.tvEventDesc, R.id.tvJoiningLink).map { details.findViewById<TextView>(it).text.toString() })
        // Without a link none is shown.
        list.row(0).findViewById<View>(R.id.tvStream).performClick()
        val meeting = next<EventDetailsActivity>(home)
        assertEquals("Parents meeting", meeting.findViewById<TextView>(R.id.tvEventTitle).text.toString())
        assertFalse(meeting.findViewById<TextView>(R.id.tvJoiningLink).text.startsWith("Join url"))
    }

    /** An event as the admin's event screen stores it, [hours] from now, for [batches] (all when empty). */
    private fun event(title: String, hours: Int, batches: List<JsonObject>, description: String, link: String?, orgId: String = org) =
        data.insert("events", JsonObject().apply {
            // The start is the given hours from now and the end two hours after it. A null link
            // becomes a JSON null through Gson's addProperty and is stored alike for students and
            // faculty.
            addProperty("orgId", orgId); addProperty("title", title); addProperty("description", description)
            addProperty("scheduleStart", utc(hours)); addProperty("scheduleEnd", utc(hours + 2)); addProperty("created_at", data.now())
            // Batches are stored as an array of the ids taken from the given batch rows.
            add("batches", com.google.gson.JsonArray().apply { batches.forEach { add(id(it)) } })
            add("descriptionLink", JsonObject().apply { addProperty("forStudent", link); addProperty("forFaculty", link) })
        })
}
