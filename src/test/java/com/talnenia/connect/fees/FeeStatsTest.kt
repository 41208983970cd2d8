/*
 * Tests the admin fee statistics screen under Robolectric. Batches, students and fee installments
 * are seeded in data. feeStats() logs in and follows the drawer to the analysis screen. There it
 * captures the intent that screen would start and builds FeeStatsActivity from it through an
 * ActivityController, so a test can pause, stop, save and restore it. shown() waits for the
 * received and total figures and both PaymentStatFragment tabs, and tabs() reads each tab's rows
 * as name to amount.
 */
package com.talnenia.connect.fees

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Parcel
import android.view.View
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.connect.talnenia.R
import com.google.android.material.datepicker.MaterialDatePicker
import com.google.gson.JsonArray
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.talnenia.connect.AppTest
import com.talnenia.connect.admin.views.feestats.activity.FeeStatsActivity
import com.talnenia.connect.admin.views.feestats.fragments.PaymentStatFragment
import com.talnenia.connect.admin.views.main.activity.AdminHomePageActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import java.text.SimpleDateFormat
import java.util.Locale

@Config(qualifiers = "w400dp-h800dp")
class FeeStatsTest : AppTest() {
    /**
     * Read from data on each use; every seeded batch, account and fee carries it.
     */
    private val org get() = data.organisation.get("id").asString

    private fun batch(name: String): JsonObject = data.insert("batches", JsonObject().apply {
        addProperty("name", name); addProperty("orgId", org); add("deletedAt", JsonNull.INSTANCE)
    })

    /**
     * Creates an account in the organisation and lists the given batch's id as its only batch.
     */
    private fun student(name: String, phone: String, batch: JsonObject) = data.account(org, name, phone, "pw", 1).apply {
        add("batches", JsonArray().apply { add(batch.get("id").asString) })
    }

    /** An installment due [daysAgo] days ago; [paid] as only a test may set it. */
    private fun fee(student: JsonObject, batch: JsonObject, amount: Int, daysAgo: Int, paid: Boolean) = data.insert("fees", JsonObject().apply {
        // The due day is formatted in local time with no zone. Days become milliseconds as a Long:
        // 45 days is 3,888,000,000 ms, more than an Int holds.
        val day = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH).format(System.currentTimeMillis() - daysAgo * 86_400_000L)
        addProperty("orgId", org); addProperty("studentId", student.get("id").asString); addProperty("batchId", batch.get("id").asString)
        addProperty("amount", amount); addProperty("description", "Fee"); addProperty("paymentDate", day); addProperty("reminderDate", day)
        // status is the paid flag, stored as a boolean.
        addProperty("paymentType", "Cash"); addProperty("status", paid)
    })

    /** Admin → drawer's order history → the fee statistics card. */
    private fun feeStats(): ActivityController<FeeStatsActivity> {
        val home = login<AdminHomePageActivity>(ADMIN, "admin123")
        home.findViewById<View>(R.id.llOrderHistory).performClick()
        val analysis = next<Activity>(home)
        analysis.findViewById<View>(R.id.llFeeStat).performClick()
        var intent: Intent? = null
        // Only the started intent is captured here. Robolectric then builds the activity from it,
        // so the returned controller owns its lifecycle.
        waitFor("the statistics to open") { shadowOf(analysis).nextStartedActivity?.also { intent = it } != null }
        return Robolectric.buildActivity(FeeStatsActivity::class.java, intent).setup()
    }

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** The names and amounts on the Paid and the Pending tab. */
    private fun tabs(screen: FeeStatsActivity) = screen.supportFragmentManager.fragments.filterIsInstance<PaymentStatFragment>()
        .sortedBy { it.tag }.map { f ->
            val rv = f.requireView().findViewById<RecyclerView>(R.id.rv_admin_payment_statFrag_data)
            (0 until rv.childCount).map { rv.getChildAt(it) }.map {
                // Fragments are sorted by tag so the result has a stable order, which the tests
                // expect as Paid then Pending. Each row pairs the user name with the amount text
                // as shown.
                it.findViewById<TextView>(R.id.tv_fee_admin_payed_userName).text.toString() to it.findViewById<TextView>(R.id.tv_admin_payment_amount).text.toString()
            }
        }

    /**
     * Waits until both figures match and both tabs are attached. paid carries the ₹ sign and two
     * decimals, while total has no sign.
     */
    private fun shown(screen: FeeStatsActivity, paid: String, total: String) =
        waitFor("the figures") { screen.text(R.id.tv_admin_fee_recieved) == paid && screen.text(R.id.tv_adimin_fees_total) == total && tabs(screen).size == 2 }

    @Test
    fun theFeesOfEachBatchAreSplitIntoPaidAndPending() {
        val physics = batch("Physics 11")
        val chemistry = batch("Chemistry 12")
        val anu = student("Anu Rao", "9800000001", physics)
        fee(anu, physics, 1000, 3, paid = true)
        fee(anu, physics, 500, 2, paid = false)
        fee(student("Bala Iyer", "9800000002", physics), physics, 2500, 1, paid = false)
        fee(anu, physics, 9999, 45, paid = true)
        fee(student("Chitra Das", "9800000003", chemistry), chemistry, 800, 1, paid = true)
        val screen = feeStats().get()
        // The expected total is Physics' 1000 + 500 + 2500 = 4,000.00. The paid 9999 due 45 days
        // ago is expected to be left out, and Chemistry's 800 belongs to the other batch. Received
        // is only the paid 1000.
        shown(screen, "₹1,000.00", "4,000.00")
        // The Paid tab prefixes "+ " and drops the decimals. Pending lists Anu's 500 and Bala's
        // 2500.
        assertEquals(listOf(listOf("Anu Rao" to "+ ₹1,000"), listOf("Anu Rao" to "₹500", "Bala Iyer" to "₹2,500")), tabs(screen))
        // The first batch is expected to be selected when the screen opens.
        assertEquals("Physics 11", screen.findViewById<Spinner>(R.id.spinner_fee_stat_batch).selectedItem)

        // Position 1 is Chemistry 12. Its one paid fee of 800 makes both figures 800 and leaves
        // Pending empty.
        screen.findViewById<Spinner>(R.id.spinner_fee_stat_batch).setSelection(1)
        shown(screen, "₹800.00", "800.00")
        assertEquals(listOf(listOf("Chitra Das" to "+ ₹800"), emptyList()), tabs(screen))
    }

    @Test
    fun aDateRangePickedBeforeThereAreBatchesShowsTheRange() {
        val screen = feeStats().get()
        // No batches are seeded and the range text is cleared, so confirming must fill it in on
        // its own.
        val range = screen.findViewById<TextView>(R.id.etDateRangeAdminFeesStat).apply { text = "" }
        range.performClick()
        var picker: MaterialDatePicker<*>? = null
        // The picker is taken only once it is attached with a view, so its confirm button exists.
        waitFor("the range picker") { screen.supportFragmentManager.fragments.filterIsInstance<MaterialDatePicker<*>>().firstOrNull { it.view != null }?.also { picker = it } != null }
        picker!!.requireView().findViewById<View>(com.google.android.material.R.id.confirm_button).performClick()
        // Done once the range shows text and the picker fragment has gone.
        waitFor("the range") { range.text.isNotEmpty() && screen.supportFragmentManager.fragments.none { it is MaterialDatePicker<*> } }
    }

    @Test
    fun theStatisticsSurviveGoingToTheBackgroundAndBeingRestored() {
        val physics = batch("Physics 11")
        val anu = student("Anu Rao", "9800000001", physics)
        fee(anu, physics, 1000, 3, paid = true)
        fee(anu, physics, 600, 2, paid = false)
        val controller = feeStats()
        shown(controller.get(), "₹1,000.00", "1,600.00")
        val state = Bundle()
        // The activity goes to the background, and its state is saved into the bundle.
        controller.pause().stop().saveInstanceState(state)
        // As the system keeps it: written to a parcel and read back
        val parcel = Parcel.obtain()
        parcel.writeBundle(state)
        parcel.setDataPosition(0)
        // readBundle needs a class loader to rebuild any custom Parcelable in the saved state.
        val restored = parcel.readBundle(javaClass.classLoader)!!
        parcel.recycle()
        // Brought back to the front, the same activity must still show 1000 received of the 1000 +
        // 600 = 1600 total.
        controller.restart().resume()
        shown(controller.get(), "₹1,000.00", "1,600.00")
        // A new activity is built from the same intent and the parcelled state, and must show the
        // same figures and rows.
        val again = Robolectric.buildActivity(FeeStatsActivity::class.java, controller.intent).setup(restored).get()
        shown(again, "₹1,000.00", "1,600.00")
        assertEquals(listOf(listOf("Anu Rao" to "+ ₹1,000"), listOf("Anu Rao" to "₹600")), tabs(again))
    }
}
