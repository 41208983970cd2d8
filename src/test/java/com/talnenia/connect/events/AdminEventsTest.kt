/*
 * Exercises the admin's events screens: listing, deleting with a tap, creating announcements and
 * recurring events, and the create form's checks. Tests seed events and batches into `data`, log
 * in as the admin, and open the list from the home page's card. `pickDate` drives the date picker
 * and then the time picker that follows it. `pickBatches` drives the batch dialog found through
 * `batchDialog`. The `@Before` and `@After` methods swap the default time zone in and back out
 * around each test, so stored UTC times and shown local times convert the same way on every
 * machine.
 */
package com.talnenia.connect.events

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.DialogInterface
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.connect.talnenia.R
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.talnenia.connect.AppTest
import com.talnenia.connect.admin.views.events.activity.AdminEventsActivity
import com.talnenia.connect.admin.views.events.activity.CreateAdminEventActivity
import com.talnenia.connect.admin.views.main.activity.AdminHomePageActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone

/**
 * The organisation's events and announcements, from the dashboard's events card. Times are stored in UTC; the screen
 * shows each 5:30 h after the stored one whatever the zone, and the pickers work in the zone of the device, set here to
 * India's so that the tests don't depend on the machine's.
 */
class AdminEventsTest : AppTest() {

    /**
     * The organisation id is read on each access. It scopes seeded rows and the expected counts.
     */
    private val org get() = data.organisation.get("id").asString
    /**
     * Captured when the test instance is built, before `indianTime` runs, so `machineTime` can
     * restore the machine's zone.
     */
    private val zone = TimeZone.getDefault()

    @Before
    fun indianTime() = TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"))

    @After
    fun machineTime() = TimeZone.setDefault(zone)

    @Test
    fun browsesEventsAndDeletesOneWithATap() {
        // Events are inserted out of start order, and one belongs to another organisation.
        event("Parents meeting", "2030-03-05T04:30:00", "2030-03-05T06:30:00")
        val holiday = event("Holiday notice", "2030-01-10T03:30:00", "2030-01-10T04:00:00")
        event("Science fair", "2030-02-20T05:00:00", "2030-02-21T05:00:00")
        event("Another institute's day", "2030-01-01T00:00:00", "2030-01-01T01:00:00", org = "another-org")
        val (_, events) = openEvents()

        assertEquals("Events", events.findViewById<TextView>(R.id.tvAdminToolbarHeading).text.toString())
        // The list is sorted by start, earliest first, and leaves out the other organisation's
        // event.
        assertEquals(listOf("Holiday notice", "Science fair", "Parents meeting"), titles(events))
        // Stored 03:30 and 04:00 UTC show as 9:00 and 9:30 hrs, each 5:30 h later.
        assertEquals("9:00 hrs,10 Jan, 2030 to 9:30 hrs,10 Jan, 2030", rows(events)[0].text(R.id.tvDate))
        // An event spanning two days shows both days, with 05:00 UTC shown as 10:30 hrs on each.
        assertEquals("10:30 hrs,20 Feb, 2030 to 10:30 hrs,21 Feb, 2030", rows(events)[1].text(R.id.tvDate))

        // A single tap on the row deletes it, with no confirmation step.
        rows(events)[0].findViewById<View>(R.id.rlEvent).performClick()
        waitFor("the delete") { titles(events) == listOf("Science fair", "Parents meeting") }
        assertEquals("Event deleted successfully", ShadowToast.getTextOfLatestToast())
        assertEquals(null, data.find("events", holiday))
        // Three rows remain in the table, because the other organisation's event is untouched.
        assertEquals(3, data.table("events").size)
    }

    @Test
    fun anOrganisationWithoutEventsShowsItsEmptyState() {
        // No events are seeded, so the list loads empty.
        val (_, events) = openEvents()
        // The empty state is checked only after the progress bar hides.
        waitFor { events.findViewById<View>(R.id.pbEvents).visibility == View.GONE }
        assertEquals(View.VISIBLE, events.findViewById<View>(R.id.llNoEvent).visibility)
    }

    @Test
    fun createsAnAnnouncementForTwoBatches() {
        // Keeps the ids of the first and third batches; the second is picked and then removed.
        val (morning, _, evening) = listOf("Morning batch", "Weekend batch", "Evening batch").map(::batch)
        val (home, events) = openEvents()
        val create = openCreate(events)

        create.edit(R.id.etEventName).setText("Exam schedule")
        create.edit(R.id.etEventDesc).setText("Mid-term exams start on Monday")
        create.edit(R.id.etEventDescFaculty).setText("Invigilation duties are on the board")
        create.edit(R.id.etEventDescStudent).setText("Bring your admit cards")
        pickBatches(create, "Morning batch", "Weekend batch", "Evening batch")
        val tags = create.findViewById<RecyclerView>(R.id.rvBatchTags)
        // Tag index 1 is the second batch, so removing it leaves the first and third.
        rows(tags)[1].findViewById<View>(R.id.iv_delete).performClick()
        waitFor("the tag removed") { rows(tags).map { it.text(R.id.tv_course_title) } == listOf("Morning batch", "Evening batch") }
        // Month 0 is January. 10:30 is local time.
        pickDate(create, R.id.tvEventStart, 2030, 0, 20, 10, 30)
        create.findViewById<View>(R.id.tvEventEnd).performClick()
        // Opens the end picker only to read its minimum date, then dismisses it.
        val earliestEnd = (ShadowDialog.getLatestDialog() as DatePickerDialog).also { it.dismiss() }.datePicker.minDate
        // The end picker's minimum date is the day picked for the start.
        assertEquals("the end can't be before the start", "30-01-20", SimpleDateFormat("yy-MM-dd").format(Date(earliestEnd)))
        pickDate(create, R.id.tvEventEnd, 2030, 0, 20, 12, 0)
        // The start field shows the pick as yy-MM-dd HH:mm.
        assertEquals("30-01-20 10:30", create.findViewById<TextView>(R.id.tvEventStart).text.toString())
        create.findViewById<View>(R.id.tvCreateEvent).performClick()

        // A successful create finishes the form.
        waitFor("the event") { create.isFinishing }
        assertEquals("Event created successfully", ShadowToast.getTextOfLatestToast())
        val stored = data.table("events").single()
        assertEquals("Exam schedule", stored.get("title").asString)
        assertEquals("Mid-term exams start on Monday", stored.get("description").asString)
        // The type spinner was left alone, so the default type is stored.
        assertEquals("Announcement", stored.get("eventType").asString)
        // Only the two remaining tags are stored, in tag order.
        assertEquals(listOf(morning, evening), stored.getAsJsonArray("batches").map { it.asString })
        assertEquals("Invigilation duties are on the board", stored.getAsJsonObject("descriptionLink").get("forFaculty").asString)
        assertEquals("Bring your admit cards", stored.getAsJsonObject("descriptionLink").get("forStudent").asString)
        // 10:30 local minus 5:30 gives 05:00 UTC. Seconds are not checked.
        assertTrue(stored.get("scheduleStart").asString.startsWith("2030-01-20T05:00:"))
        // 12:00 local becomes 06:30 UTC.
        assertTrue(stored.get("scheduleEnd").asString.startsWith("2030-01-20T06:30:"))
        assertTrue(stored.get("sendNotification").asBoolean)
        assertFalse(stored.get("isUrgent").asBoolean)
        assertFalse(stored.get("recurring").asBoolean)
        assertEquals(org, stored.get("orgId").asString)

        // Reopening the list from the home card loads it again, showing the new event.
        events.finish()
        home.findViewById<View>(R.id.cdEvents).performClick()
        val again = next<AdminEventsActivity>(home)
        waitFor("the list") { titles(again) == listOf("Exam schedule") }
        // The stored 05:00 and 06:30 UTC come back as 10:30 and 12:00 hrs.
        assertEquals("10:30 hrs,20 Jan, 2030 to 12:00 hrs,20 Jan, 2030", rows(again)[0].text(R.id.tvDate))
    }

    @Test
    fun aRecurringEventIsStoredOncePerOccurrence() {
        val science = batch("Science batch")
        val create = openCreate(openEvents().second)
        // Position 1 stores the type "Event", as asserted below.
        create.findViewById<Spinner>(R.id.spType).setSelection(1, false)
        create.edit(R.id.etEventName).setText("Weekly test")
        create.edit(R.id.etEventDesc).setText("Chapter-wise test")
        pickBatches(create, "Science batch")
        pickDate(create, R.id.tvEventStart, 2030, 4, 6, 9, 0)
        pickDate(create, R.id.tvEventEnd, 2030, 4, 6, 10, 0)
        // Ticking recurring reveals the extra frequency form.
        create.findViewById<CheckBox>(R.id.cb_eventsRecurring).performClick()
        assertEquals(View.VISIBLE, create.findViewById<View>(R.id.ll_recurringEventForm).visibility)
        // Position 2 stores `frequencyType` "weeks".
        create.findViewById<Spinner>(R.id.spinnerAdminEventType).setSelection(2, false)
        create.edit(R.id.etAdminFreq).setText("1")
        // A frequency of 1 and 3 times gives one row per week for three weeks.
        create.edit(R.id.etAdminEventNoTimes).setText("3")
        waitFor { true }
        create.findViewById<View>(R.id.tvCreateEvent).performClick()

        waitFor("the events") { create.isFinishing }
        val stored = data.table("events")
        // Three rows, each starting 7 days after the last, beginning on the picked day (month 4 is
        // May).
        assertEquals(listOf("2030-05-06", "2030-05-13", "2030-05-20"), stored.map { it.get("scheduleStart").asString.take(10) })
        assertEquals(listOf("Event"), stored.map { it.get("eventType").asString }.distinct())
        assertEquals(listOf("weeks"), stored.map { it.get("frequencyType").asString }.distinct())
        // Every occurrence carries the same single batch.
        assertEquals(listOf(science), stored.flatMap { it.getAsJsonArray("batches").map { b -> b.asString } }.distinct())
    }

    @Test
    fun eachMissingFieldShowsItsMessageAndNothingIsCreated() {
        batch("Morning batch")
        val create = openCreate(openEvents().second)
        val createButton = create.findViewById<View>(R.id.tvCreateEvent)

        // Checks run in order: name, description, dates, batches, and then the recurring fields.
        // Each click stops at the first failure.
        createButton.performClick()
        assertEquals("Event Name is Mandatory", create.edit(R.id.etEventName).error)
        // A name of only spaces counts as missing.
        create.edit(R.id.etEventName).setText("   ")
        createButton.performClick()
        assertEquals("Event Name is Mandatory", create.edit(R.id.etEventName).error)
        create.edit(R.id.etEventName).setText("Exam schedule")
        createButton.performClick()
        assertEquals("Event Description is Mandatory", create.edit(R.id.etEventDesc).error)
        create.edit(R.id.etEventDesc).setText("Mid-terms")
        createButton.performClick()
        // Neither date picked.
        assertEquals("Please select valid From and To date", ShadowToast.getTextOfLatestToast())
        pickDate(create, R.id.tvEventStart, 2030, 0, 20, 10, 30)
        createButton.performClick()
        // A start alone is still rejected.
        assertEquals("Please select valid From and To date", ShadowToast.getTextOfLatestToast())
        pickDate(create, R.id.tvEventEnd, 2030, 0, 20, 12, 0)
        createButton.performClick()
        // Dates are now valid, but no batch is chosen.
        assertEquals("Atleast select one batch", ShadowToast.getTextOfLatestToast())

        // Cancelling the batch list with nothing chosen says so.
        create.findViewById<View>(R.id.clSelectEventBatch).performClick()
        (batchDialog(create).dialog as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        waitFor("the hint") { ShadowToast.getTextOfLatestToast() == "Select one or more Batches" }

        pickBatches(create, "Morning batch")
        // Recurring is turned on with the frequency and times fields left empty.
        create.findViewById<CheckBox>(R.id.cb_eventsRecurring).performClick()
        waitFor { true }
        // Clears earlier toasts so that only this click's toasts are counted.
        ShadowToast.reset()
        createButton.performClick()
        assertTrue(ShadowToast.showedToast("invalid value for No of times!"))
        assertTrue(ShadowToast.showedToast("invalid value for frequency!"))
        // Both recurring errors show on one click, and no other toast does.
        assertEquals(2, ShadowToast.shownToastCount())
        // No failed attempt stored an event.
        assertTrue(data.table("events").isEmpty())
    }

    // ---- helpers ----

    private fun event(title: String, start: String, end: String, org: String = this.org): String = data.insert("events", JsonObject().apply {
        // Seeded events have no batches and the type "Event".
        addProperty("title", title); addProperty("description", "About $title"); addProperty("eventType", "Event"); addProperty("orgId", org)
        addProperty("scheduleStart", start); addProperty("scheduleEnd", end); add("batches", JsonArray())
    }).get("id").asString

    private fun batch(name: String): String = data.insert("batches", JsonObject().apply {
        // `deletedAt` is stored as an explicit JSON null.
        addProperty("name", name); addProperty("orgId", org); add("courseOffered", JsonArray()); add("deletedAt", null)
    }).get("id").asString

    /**
     * Also returns the home page, so a test can reopen the list from its card.
     */
    private fun openEvents(): Pair<AdminHomePageActivity, AdminEventsActivity> {
        val home = login<AdminHomePageActivity>(ADMIN, "admin123")
        home.findViewById<View>(R.id.cdEvents).performClick()
        val events = next<AdminEventsActivity>(home)
        val expected = data.inOrg("events", org).size
        // Waits for both the expected row count and the hidden progress bar.
        waitFor("the events") { rows(events).size == expected && events.findViewById<View>(R.id.pbEvents).visibility == View.GONE }
        return home to events
    }

    private fun openCreate(events: AdminEventsActivity): CreateAdminEventActivity {
        events.findViewById<View>(R.id.cdCreateEvent).performClick()
        val create = next<CreateAdminEventActivity>(events)
        assertEquals("Create Event", create.findViewById<TextView>(R.id.tvAdminToolbarHeading).text.toString())
        // Waits until the form's `batchList` holds every batch of this organisation.
        waitFor("the batches") { create.batchList.size == data.inOrg("batches", org).size }
        return create
    }

    /**
     * Finds the batch dialog by its tag and returns it only once its dialog is showing.
     */
    private fun batchDialog(activity: AppCompatActivity): DialogFragment {
        lateinit var dialog: DialogFragment
        waitFor("the batch list") {
            (activity.supportFragmentManager.findFragmentByTag("HomeWorkCreate") as DialogFragment?)?.takeIf { it.dialog?.isShowing == true }
                ?.also { dialog = it } != null
        }
        return dialog
    }

    private fun pickBatches(activity: AppCompatActivity, vararg names: String) {
        activity.findViewById<View>(R.id.clSelectEventBatch).performClick()
        val dialog = batchDialog(activity).dialog as AlertDialog
        val list = dialog.listView
        // Clicks below go by child index, so every row must be laid out first.
        waitFor("the batch rows") { list.childCount == list.adapter.count }
        // Matches a row by its item's `toString()` and ticks every row whose name is listed.
        for (i in 0 until list.adapter.count) if (list.adapter.getItem(i).toString() in names) list.performItemClick(list.getChildAt(i), i, i.toLong())
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Waits until one tag shows for each name picked.
        waitFor("the tags") { rows(activity.findViewById<RecyclerView>(R.id.rvBatchTags)).size == names.size }
    }

    /** Taps the date field and picks the date (month from 0) and then the time. */
    private fun pickDate(activity: AppCompatActivity, field: Int, year: Int, month: Int, day: Int, hour: Int, minute: Int) {
        activity.findViewById<View>(field).performClick()
        // The date picker opened by the tap is the latest dialog.
        val date = ShadowDialog.getLatestDialog() as DatePickerDialog
        date.updateDate(year, month, day)
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The time picker opens only after the date is confirmed.
        waitFor("the time picker") { ShadowDialog.getLatestDialog() is TimePickerDialog }
        val time = ShadowDialog.getLatestDialog() as TimePickerDialog
        time.updateTime(hour, minute)
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor { true }
    }

    private fun AppCompatActivity.edit(id: Int) = findViewById<EditText>(id)
    private fun titles(events: AppCompatActivity) = rows(events).map { it.text(R.id.tvEvent) }
    /**
     * Reads the event list's laid-out rows.
     */
    private fun rows(events: AppCompatActivity): List<View> = rows(events.findViewById<RecyclerView>(R.id.rvEvent))
    /**
     * Returns only the children the RecyclerView has laid out.
     */
    private fun rows(list: RecyclerView): List<View> = (0 until list.childCount).map { list.getChildAt(it) }
    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()
}
