/*
 * Walks an admin through a batch's homework. The tests list homework under the ongoing, upcoming
 * and completed tabs; create and edit it with attachments; delete it; and remind and evaluate
 * students' submissions. Each test seeds batches, students, homework and submissions into the
 * shared data. It reaches the screens by tapping from the home: the batches tab, the Morning Batch
 * row, then its homework icon. It then checks both the views and the rows the server stored. The
 * default time zone is set to Asia/Kolkata for every test, so each time picked on screen is sent
 * as a different UTC time.
 */
package com.talnenia.connect.homework

import com.talnenia.connect.PickedDocuments
import android.Manifest
import android.app.Activity
import android.app.DatePickerDialog
import android.app.DownloadManager
import android.app.TimePickerDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.connect.talnenia.R
import com.google.android.material.tabs.TabLayout
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.talnenia.connect.AppTest
import com.talnenia.connect.admin.views.assignment.activity.AssignmentActivity
import com.talnenia.connect.admin.views.assignment.activity.AssignmentDetailsActivity
import com.talnenia.connect.admin.views.assignment.activity.AssignmentEvaluateActivity
import com.talnenia.connect.admin.views.assignment.activity.AssignmentModifyActivity
import com.talnenia.connect.admin.views.assignment.activity.AssignmentSubmissionActivity
import com.talnenia.connect.admin.views.assignment.activity.CreateAssignmentActivity
import com.talnenia.connect.admin.views.main.activity.AdminHomePageActivity
import com.talnenia.connect.utils.TimeUtility
import com.vincent.filepicker.filter.entity.NormalFile
import kotlinx.android.synthetic.main.admin_homepage_drawer_layout.*
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.net.URL
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Calendar
import java.util.Date
import java.util.TimeZone

class HomeworkTest : AppTest() {
    /**
     * The zone in force before the test; tearDown restores it so the changed default does not leak
     * into other tests.
     */
    private lateinit var zone: TimeZone
    private val org get() = data.organisation.get("id").asString
    /**
     * Ids of the two batches made in setUp. Most homework goes to morning, the batch whose screen
     * the tests open.
     */
    private lateinit var morning: String
    private lateinit var evening: String
    /**
     * The three Morning Batch students: the base data's student and two accounts made here. Meena
     * is also in the evening batch.
     */
    private lateinit var sita: JsonObject
    private lateinit var ravi: JsonObject
    private lateinit var meena: JsonObject

    @Before
    fun setUp() {
        // A zone away from UTC, so that the UTC the screens send differs from the time picked.
        zone = TimeZone.getDefault()
        // India is five and a half hours ahead of UTC with no daylight saving, so 10:00 picked
        // there is stored as 04:30 UTC.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"))
        // Drops subscribers left on the default EventBus, which lives for the whole process,
        // before this test's activities register.
        clearEventBus()
        // Registers the provider that serves picked documents under its authority, so picker
        // results can point at it.
        Robolectric.setupContentProvider(PickedDocuments::class.java, PickedDocuments.AUTHORITY)
        // Storage permissions are granted up front, so attaching and downloading don't stop at a
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
        morning = batch("Morning Batch")
        evening = batch("Evening Batch")
        // The seeded student joins Morning Batch; first throws if the base data has no user with
        // that phone.
        sita = data.table("users").first { it.get("phone").asString == STUDENT }.apply { add("batches", ids(morning)) }
        ravi = data.account(org, "Ravi Rao", "9000000011", "ravi123", 1).apply { add("batches", ids(morning)) }
        meena = data.account(org, "Meena Iyer", "9000000012", "meena123", 1).apply { add("batches", ids(morning, evening)) }
    }

    @After
    fun tearDown() {
        clearEventBus()
        TimeZone.setDefault(zone)
    }

    // ---------------------------------------------------------------------------------------------------------
    // The jobs

    @Test
    fun browsesABatchsHomeworkInTheOngoingUpcomingAndCompletedTabs() {
        // Times are hours from now. Ongoing means started but not ended (Essay, Poem), upcoming
        // means not yet started (Algebra, Geometry) and completed means ended (History, Map work).
        homework("Essay", -24, 48)
        homework("Poem", -12, 72)
        homework("Algebra", 24, 96)
        homework("Geometry", 48, 120)
        homework("History", -96, -24)
        homework("Map work", -72, -2)
        // Ongoing by its times, but assigned only to Evening Batch, so the Morning Batch screen
        // must not list it.
        homework("Evening only", -24, 48, batches = listOf(evening))
        val listing = homeworkScreen()
        val list = listing.get()

        assertEquals(listOf("Essay", "Poem"), tab(list, 0).texts(R.id.tvName))
        val tabs = list.findViewById<TabLayout>(R.id.assignmentTab)
        assertEquals(listOf("Ongoing", "Upcoming", "Completed"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        // Each tab labels its date differently: ongoing shows the end as the due date, upcoming
        // shows the start and completed shows the end, each converted from UTC by TimeUtility.
        assertEquals("Due Date:- " + TimeUtility.getLocalFromUTC(hw("Essay").get("endDate").asString), tab(list, 0).texts(R.id.tvDueDate)[0])
        assertEquals(listOf("Algebra", "Geometry"), tab(list, 1).texts(R.id.tvName))
        assertEquals("Start Date:- " + TimeUtility.getLocalFromUTC(hw("Algebra").get("startDate").asString), tab(list, 1).texts(R.id.tvDueDate)[0])
        assertEquals(listOf("History", "Map work"), tab(list, 2).texts(R.id.tvName))
        // Index 1 is Map work, the second completed row.
        assertEquals("End Date:- " + TimeUtility.getLocalFromUTC(hw("Map work").get("endDate").asString), tab(list, 2).texts(R.id.tvDueDate)[1])

        // An upcoming row opens its details, with delete allowed; a completed one its submissions.
        tab(list, 1).row(0).findViewById<View>(R.id.tvView).performClick()
        // The upcoming row opens the details in upcoming mode, the mode in which delete is
        // offered.
        val details = shadowOf(list).nextStartedActivity
        assertEquals(AssignmentDetailsActivity::class.java.name, details.component!!.className)
        assertEquals("upcoming", details.getStringExtra("type"))
        // A completed row opens the submissions screen instead of the details.
        tab(list, 2).row(1).findViewById<View>(R.id.tvView).performClick()
        assertEquals(AssignmentSubmissionActivity::class.java.name, shadowOf(list).nextStartedActivity.component!!.className)

        // Turned, the screen shows the tab that it had, with the same homework.
        val turned = listing.recreate().get()
        // recreate() rebuilds the activity as a rotation would; tab 2, the tab the screen had, is
        // read first, before the helper selects another tab.
        assertEquals(listOf("History", "Map work"), tab(turned, 2).texts(R.id.tvName))
        assertEquals(listOf("Essay", "Poem"), tab(turned, 0).texts(R.id.tvName))
    }

    @Test
    fun createsHomeworkWithAnImageAndAFileForTwoBatches() {
        val listing = homeworkScreen()
        val list = listing.get()
        list.findViewById<View>(R.id.cdCreateAssignment).performClick()
        // The list screen is paused and stopped while the create screen is on top, so the later
        // restart().resume() runs its reload.
        listing.pause().stop()
        val create = next<CreateAssignmentActivity>(list)

        create.findViewById<EditText>(R.id.tvHwTitle).setText("Rivers of India")
        create.findViewById<EditText>(R.id.tvHwDesc).setText("Two pages with a map")
        // Tomorrow at 10:00 local time.
        pickDateTime(create, R.id.tvStartDate, 1, 10, 0)
        // With the start set one day ahead, the end dialog offers no day earlier than that one.
        assertEquals("the end can't be before the start", 1, daysToEarliestEnd(create))
        pickDateTime(create, R.id.tvEndDate, 3, 18, 0)
        // Both batches are chosen in the dialog shown under the HomeWorkCreate tag, in this order.
        pickBatches(create, "HomeWorkCreate", "Morning Batch", "Evening Batch")
        create.findViewById<EditText>(R.id.etMarks).setText("25")
        val attachments = create.findViewById<RecyclerView>(R.id.rvAssignmentAttachment)
        // Choice 0 is an image, answered under request code 256; the wait lets its upload finish
        // before the next one starts.
        attach(create, R.id.tvUploadAssignment, 0, 256, pick("diagram.png", "PNG bytes"))
        waitFor("the first upload") { attachments.adapter?.itemCount == 1 }
        // Choice 1 is a file, answered under request code 1024.
        attach(create, R.id.tvUploadAssignment, 1, 1024, pick("notes.pdf", "PDF bytes"))
        waitFor("the second upload") { attachments.adapter?.itemCount == 2 }
        // Each attachment is listed with its position in front of its name.
        assertEquals(listOf("1 diagram.png", "2 notes.pdf"), attachments.texts(R.id.tvPdfName))
        create.findViewById<View>(R.id.tvCreateAssignment).performClick()

        // The create screen finishes only after the server has stored the homework.
        waitFor("the homework to be stored") { create.isFinishing }
        assertEquals("Homework successfully created", ShadowToast.getTextOfLatestToast())
        val stored = hw("Rivers of India")
        assertEquals("Two pages with a map", stored.get("description").asString)
        // The batches keep the order in which they were picked.
        assertEquals(listOf(morning, evening), stored.getAsJsonArray("batches").map { it.asString })
        assertEquals(25, stored.get("marks").asInt)
        // 10:00 and 18:00 in India are sent in UTC.
        assertEquals(utcDay(1) + "T04:30", stored.get("startDate").asString.take(16))
        // 18:00 minus 5:30 is 12:30 UTC.
        assertEquals(utcDay(3) + "T12:30", stored.get("endDate").asString.take(16))
        val files = stored.getAsJsonArray("attachements").map { it.asJsonObject }
        assertEquals(listOf("diagram.png", "notes.pdf"), files.map { it.get("name").asString })
        // The stored URL serves the exact bytes that were picked, so the file itself was uploaded,
        // not only its name.
        assertEquals("PDF bytes", String(URL(files[1].get("url").asString).readBytes()))

        // Restarting the list screen makes it fetch again; the new homework starts tomorrow, so it
        // appears in the upcoming tab.
        listing.restart().resume()
        waitFor("the list to reload") { tab(list, 1).adapter?.itemCount == 1 }
        assertEquals(listOf("Rivers of India"), tab(list, 1).texts(R.id.tvName))
    }

    @Test
    fun anImageFromAProviderThatGivesNoPathIsAttached() {
        val create = createScreen()
        val attachments = create.findViewById<RecyclerView>(R.id.rvAssignmentAttachment)
        // The provider gives this document no file path, only its content; it must still be
        // uploaded and listed under its name.
        attach(create, R.id.tvUploadAssignment, 0, 256, PickedDocuments.pick("diagram.png", "PNG bytes".toByteArray(), pathless = true))
        waitFor("the upload") { attachments.adapter?.itemCount == 1 }
        assertEquals(listOf("1 diagram.png"), attachments.texts(R.id.tvPdfName))
    }

    @Test
    fun showsAHomeworksDetailsAndDownloadsAnAttachment() {
        // A third batch, so the details name two batches and count the rest.
        val weekend = batch("Weekend Batch")
        // Algebra is the first upcoming row, since it starts in 24 hours and Geometry in 48.
        homework("Algebra", 24, 96, marks = 10, batches = listOf(morning, evening, weekend), files = listOf("sheet.pdf", "key.pdf"))
        homework("Geometry", 48, 120)
        val details = upcomingDetails(0)

        assertEquals("Algebra", details.findViewById<TextView>(R.id.tvName).text.toString())
        assertEquals("Algebra description", details.findViewById<TextView>(R.id.tvDesc).text.toString())
        assertEquals(TimeUtility.getLocalFromUTC(hw("Algebra").get("startDate").asString), details.findViewById<TextView>(R.id.tvStartDate).text.toString())
        assertEquals("10", details.findViewById<TextView>(R.id.tvMaxMarks).text.toString())
        assertEquals("Morning Batch", details.findViewById<TextView>(R.id.tvBatchOne).text.toString())
        assertEquals("Evening Batch", details.findViewById<TextView>(R.id.tvBatchTwo).text.toString())
        // With three batches, the first two are named and the third is counted as 1 More.
        assertEquals("1 More", details.findViewById<TextView>(R.id.tvMore).text.toString())
        // Delete is visible because these details were opened from the upcoming tab.
        assertEquals(View.VISIBLE, details.findViewById<View>(R.id.imgDelete).visibility)
        val attachments = details.findViewById<RecyclerView>(R.id.rvAssignmentAttachment)
        assertEquals(listOf("1 sheet.pdf", "2 key.pdf"), attachments.texts(R.id.tvPdfName))

        // On the details screen this control downloads the attachment: it toasts the file's name
        // and enqueues a DownloadManager request for its URL.
        attachments.row(1).findViewById<View>(R.id.imgAttDelete).performClick()
        assertEquals("key.pdf", ShadowToast.getTextOfLatestToast())
        val downloads = shadowOf(details.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager)
        // Exactly one request, for the second attachment's URL.
        assertEquals(1, downloads.requestCount)
        val url = hw("Algebra").getAsJsonArray("attachements")[1].asJsonObject.get("url").asString
        assertEquals(url, shadowOf(downloads.getRequest(0)).uri.toString())
        // That URL serves the seeded contents: the file's name followed by " contents".
        assertEquals("key.pdf contents", String(URL(url).readBytes()))
    }

    @Test
    fun editsHomeworkRemovesAnAttachmentAndAddsOne() {
        // An end 240 hours (ten days) ahead leaves room to move the start to day five.
        homework("Algebra", 24, 240, marks = 10, files = listOf("sheet.pdf", "key.pdf"))
        homework("Geometry", 48, 120)
        val details = upcomingDetails(0)
        // Modify opens the edit screen, filled with the stored homework.
        details.findViewById<View>(R.id.llModify).performClick()
        val edit = next<AssignmentModifyActivity>(details)
        val title = edit.findViewById<EditText>(R.id.etHomeworkTitle)
        assertEquals("Algebra", title.text.toString())
        assertEquals("10", edit.findViewById<EditText>(R.id.etMaxMarks).text.toString())

        title.setText("Algebra, part two")
        edit.findViewById<EditText>(R.id.etMaxMarks).setText("15")
        // Day five at 14:30 local time; afterwards the end dialog offers no day before that one.
        pickDateTime(edit, R.id.tvStartDate, 5, 14, 30)
        assertEquals("the end can't be before the start", 5, daysToEarliestEnd(edit))
        val attachments = edit.findViewById<RecyclerView>(R.id.rvAsAttachment)
        // Removing an attachment that already has an id unlinks it on the server at once, before
        // the edit is saved.
        attachments.row(0).findViewById<View>(R.id.imgAttDelete).performClick()
        waitFor("the unlink") { ShadowToast.getTextOfLatestToast() == "Attachment deleted successfully" }
        // The file is already gone from the stored homework, although the edit is not yet saved.
        assertEquals(listOf("key.pdf"), hw("Algebra").getAsJsonArray("attachements").map { it.asJsonObject.get("name").asString })
        // A real file in the app's cache, because the file picker's answer carries a path that the
        // screen reads.
        val worksheet = File(RuntimeEnvironment.getApplication().cacheDir, "worksheet.pdf").apply { writeText("worksheet bytes") }
        // The file picker's answer: a NormalFile list under ResultPickFILE, with "worksheet" as
        // the name shown in the list.
        attach(edit, R.id.llModifyAttachment, 1, 1024, Intent().putParcelableArrayListExtra("ResultPickFILE", arrayListOf(NormalFile(worksheet.path, "worksheet"))))
        waitFor("the upload") { attachments.adapter?.itemCount == 2 }
        assertEquals(listOf("1 key.pdf", "2 worksheet"), attachments.texts(R.id.tvPdfName))
        edit.findViewById<View>(R.id.tvModifyHomework).performClick()

        waitFor("the update") { edit.isFinishing }
        assertEquals("Homework updated successfully", ShadowToast.getTextOfLatestToast())
        val stored = hw("Algebra, part two")
        assertEquals(15, stored.get("marks").asInt)
        // The edit did not touch the batches, so they stay as they were.
        assertEquals(listOf(morning), stored.getAsJsonArray("batches").map { it.asString })
        // 14:30 in India is sent in UTC, as creation sends it.
        assertEquals(utcDay(5) + "T09:00", stored.get("startDate").asString.take(16))
        val files = stored.getAsJsonArray("attachements").map { it.asJsonObject }
        assertEquals(listOf("key.pdf", "worksheet"), files.map { it.get("name").asString })
        // The added file's bytes were uploaded and are served from its stored URL.
        assertEquals("worksheet bytes", String(URL(files[1].get("url").asString).readBytes()))
    }

    @Test
    fun deletesAnUpcomingHomework() {
        homework("Algebra", 24, 96)
        homework("Geometry", 48, 120)
        // Row 1 of the upcoming tab is Geometry.
        val details = upcomingDetails(1)
        assertEquals("Geometry", details.findViewById<TextView>(R.id.tvName).text.toString())
        details.findViewById<View>(R.id.imgDelete).performClick()
        // The confirmation sheet's delete button.
        confirmDelete(details, R.id.btnDelete)

        waitFor("the delete") { details.isFinishing }
        assertEquals("Assignment Delete Successfully", ShadowToast.getTextOfLatestToast())
        // Only Algebra is left on the server.
        assertEquals(listOf("Algebra"), data.table("assignments").map { it.get("title").asString })
    }

    @Test
    fun showsEachStudentsSubmission() {
        // Essay allows 20 marks and is row 0 of the ongoing tab, so its submissions are the ones
        // opened.
        val essay = homework("Essay", -24, 48, marks = 20)
        homework("Poem", -12, 72)
        // Sita has submitted but is not evaluated, Ravi is evaluated with 15 and a remark, and
        // Meena has not submitted.
        submission(essay, sita, "answer.pdf")
        submission(essay, ravi, "ravi.pdf", marks = 15, remarks = "Good")
        val (subs, rows) = submissionRows(0)

        assertEquals("Essay", subs.findViewById<TextView>(R.id.tvAssignTitle).text.toString())
        // All three Morning Batch students are listed, whether or not they submitted.
        assertEquals(listOf("Meena Iyer", "Ravi Rao", "Sita Student"), rows.texts(R.id.tvStudentName))
        // Worked per row: Meena has no submission (NIL), Ravi shows his 15, and Sita's submission
        // has null marks, which the row prints as null.
        assertEquals(listOf("Marks : NIL", "Marks : 15", "Marks : null"), rows.texts(R.id.tvMarks))
        // The action follows each student's state: notify the one who hasn't submitted,
        // re-evaluate the evaluated one and evaluate the rest.
        assertEquals(listOf("Notify", "Re-Evaluate", "Evaluate"), rows.texts(R.id.tvEvaluate))
        val sitaSubmitted = data.table("submissions").first { it.get("userId").asString == sita.get("id").asString }.get("created_at").asString
        // Meena's row reads Not Submitted, and Sita's shows her submission's created_at in local
        // time.
        assertEquals(listOf("Not Submitted", TimeUtility.getLocalFromUTC(sitaSubmitted)), rows.texts(R.id.tvSubmittedOn).let { listOf(it[0], it[2]) })
        assertEquals(View.GONE, subs.findViewById<View>(R.id.llNoSubmission).visibility)
    }

    @Test
    fun remindsAllWhoHaveNotSubmittedThenOneStudent() {
        val essay = homework("Essay", -24, 48)
        homework("Poem", -12, 72)
        submission(essay, sita, "answer.pdf")
        val (subs, rows) = submissionRows(0)
        // Three students are listed, and only Sita has submitted.
        assertEquals(3, rows.adapter!!.itemCount)

        // The bell reminds everyone without a submission, so Meena and Ravi each get one homework
        // notification.
        subs.findViewById<View>(R.id.imgNotify).performClick()
        waitFor("the reminders") { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("Student notified successfully", ShadowToast.getTextOfLatestToast())
        assertEquals(listOf("Meena Iyer", "Ravi Rao"), reminded())

        // Cleared so the next wait sees only the toast of the single reminder.
        ShadowToast.reset()
        // Row 0 is Meena, who hasn't submitted; her Notify action sends her one more reminder.
        rows.row(0).findViewById<View>(R.id.tvEvaluate).performClick()
        waitFor("the reminder") { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("Student notified successfully", ShadowToast.getTextOfLatestToast())
        // reminded() sorts the names and keeps duplicates, so Meena appears twice.
        assertEquals(listOf("Meena Iyer", "Meena Iyer", "Ravi Rao"), reminded())
    }

    @Test
    fun evaluatesASubmissionWithMarksAndRemarks() {
        val essay = homework("Essay", -24, 48, marks = 20)
        homework("Poem", -12, 72)
        submission(essay, sita, "answer.pdf")
        submission(essay, ravi, "ravi.pdf")
        val (subs, rows) = submissionRows(0)
        // Row 1 is Ravi, who has submitted but is not yet evaluated.
        val evaluate = evaluate(subs, rows, 1)

        assertEquals("Ravi Rao", evaluate.findViewById<TextView>(R.id.tvStudentName).text.toString())
        val files = evaluate.findViewById<RecyclerView>(R.id.rvAssignmentAttachment)
        // The submitted files load after the screen opens.
        waitFor("the submitted files") { files.adapter?.itemCount == 1 }
        assertEquals(listOf("ravi.pdf"), files.texts(R.id.tvFileName))
        evaluate.findViewById<EditText>(R.id.etMarks).setText("18")
        evaluate.findViewById<EditText>(R.id.etRemarks).setText("Well argued")
        evaluate.findViewById<View>(R.id.tvSubmitMarks).performClick()

        waitFor("the evaluation") { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("Homework evaluated successfully", ShadowToast.getTextOfLatestToast())
        // The remarks field is cleared after a successful evaluation.
        assertEquals("", evaluate.findViewById<EditText>(R.id.etRemarks).text.toString())
        val stored = submissionOf(ravi)
        assertEquals(18, stored.get("marks").asInt)
        assertEquals("Well argued", stored.get("remarks").asString)
        assertTrue(stored.get("evaluated").asBoolean)
        // Only Ravi's submission changed; Sita's is still not evaluated.
        assertFalse(submissionOf(sita).get("evaluated").asBoolean)
    }

    // ---------------------------------------------------------------------------------------------------------
    // Rules, branches and errors

    @Test
    fun creationAsksForTitleDescriptionTimesAndBatchesAndBlankMarksAreNone() {
        val create = createScreen()
        val submit = create.findViewById<View>(R.id.tvCreateAssignment)

        // Each tap fixes one field, which shows the order of the checks: title, description,
        // times, then batches.
        submit.performClick()
        assertEquals("Title is Mandatory", create.findViewById<EditText>(R.id.tvHwTitle).error)
        create.findViewById<EditText>(R.id.tvHwTitle).setText("Rivers")
        submit.performClick()
        assertEquals("Description is Mandatory", create.findViewById<EditText>(R.id.tvHwDesc).error)
        create.findViewById<EditText>(R.id.tvHwDesc).setText("Two pages")
        submit.performClick()
        // The times are checked together and answered by a toast, not a field error.
        assertEquals("Please select a valid From and To", ShadowToast.getTextOfLatestToast())
        pickDateTime(create, R.id.tvStartDate, 1, 10, 0)
        pickDateTime(create, R.id.tvEndDate, 2, 10, 0)
        submit.performClick()
        assertEquals("Select atleast one batch", ShadowToast.getTextOfLatestToast())
        create.findViewById<View>(R.id.clSelectBatch).performClick()
        // Cancelling the batch dialog without a choice shows its own toast and stores nothing.
        batchDialog(create, "HomeWorkCreate").getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        // A wait that is met at once, so the toast from the dismissed dialog is posted before the
        // check.
        waitFor { true }
        assertEquals("Select one or more Batches", ShadowToast.getTextOfLatestToast())
        assertTrue(data.table("assignments").isEmpty())

        pickBatches(create, "HomeWorkCreate", "Evening Batch")
        submit.performClick()
        waitFor("the homework to be stored") { create.isFinishing }
        // Marks left blank are stored as JSON null, not as 0.
        assertTrue(hw("Rivers").get("marks").isJsonNull)
        assertEquals(listOf(evening), hw("Rivers").getAsJsonArray("batches").map { it.asString })
    }

    @Test
    fun editingAsksForATitleAndAFileAddedThenRemovedIsNotSent() {
        // One stored attachment; a second one is added and then removed during this edit.
        homework("Algebra", 24, 96, files = listOf("sheet.pdf"))
        homework("Geometry", 48, 120)
        val details = upcomingDetails(0)
        details.findViewById<View>(R.id.llModify).performClick()
        val edit = next<AssignmentModifyActivity>(details)
        val attachments = edit.findViewById<RecyclerView>(R.id.rvAsAttachment)
        val extra = File(RuntimeEnvironment.getApplication().cacheDir, "extra.pdf").apply { writeText("extra") }
        // Choice 1 is the file picker, answered with the cache file.
        attach(edit, R.id.llModifyAttachment, 1, 1024, Intent().putParcelableArrayListExtra("ResultPickFILE", arrayListOf(NormalFile(extra.path, "extra"))))
        waitFor("the upload") { attachments.adapter?.itemCount == 2 }

        // The file just added has no id on the stand-in yet: it leaves the list without an unlink.
        attachments.row(1).findViewById<View>(R.id.imgAttDelete).performClick()
        // Only the stored attachment is left in the list.
        assertEquals(listOf("1 sheet.pdf"), attachments.texts(R.id.tvPdfName))
        // A title of a single space counts as empty.
        edit.findViewById<EditText>(R.id.etHomeworkTitle).setText(" ")
        edit.findViewById<View>(R.id.tvModifyHomework).performClick()
        // On the edit screen the error reads just Mandatory.
        assertEquals("Mandatory", edit.findViewById<EditText>(R.id.etHomeworkTitle).error)
        edit.findViewById<EditText>(R.id.etHomeworkTitle).setText("Algebra")
        // Cleared marks are sent as none.
        edit.findViewById<EditText>(R.id.etMaxMarks).setText("")
        edit.findViewById<View>(R.id.tvModifyHomework).performClick()

        waitFor("the update") { edit.isFinishing }
        val stored = hw("Algebra")
        // The new file that was removed never reached the stored homework.
        assertEquals(listOf("sheet.pdf"), stored.getAsJsonArray("attachements").map { it.asJsonObject.get("name").asString })
        assertTrue(stored.get("marks").isJsonNull)
    }

    @Test
    fun deleteIsOfferedForUpcomingHomeworkOnlyAndCancelKeepsIt() {
        val essay = homework("Essay", -24, 48)
        homework("Poem", -12, 72)
        submission(essay, sita, "answer.pdf")
        // Essay is ongoing, so its details and delete are reached from its submissions screen.
        val subs = submissionRows(0).first
        subs.findViewById<View>(R.id.tvViewDetails).performClick()
        // Opened as a controller so it can be paused and stopped, which leaves the submissions
        // screen in front again.
        val details = open<AssignmentDetailsActivity>(subs)
        // Essay is not upcoming, so delete is hidden (INVISIBLE) here.
        assertEquals(View.INVISIBLE, details.get().findViewById<View>(R.id.imgDelete).visibility)
        // Essay has no maximum marks, shown as No Max Marks.
        assertEquals("No Max Marks", details.get().findViewById<TextView>(R.id.tvMaxMarks).text.toString())
        details.pause().stop()

        // Delete on the submissions screen asks through the same confirmation sheet.
        subs.findViewById<View>(R.id.imgDelete).performClick()
        // Cancel keeps both the homework and the screen.
        confirmDelete(subs, R.id.btnCancel)
        waitFor { true }
        assertFalse(subs.isFinishing)
        assertEquals(2, data.table("assignments").size)

        subs.findViewById<View>(R.id.imgDelete).performClick()
        // Confirming deletes Essay, and its submission goes with it.
        confirmDelete(subs, R.id.btnDelete)
        waitFor("the delete") { subs.isFinishing }
        assertEquals(listOf("Poem"), data.table("assignments").map { it.get("title").asString })
        assertTrue(data.table("submissions").isEmpty())
    }

    @Test
    fun marksMustBeGivenAndWithinTheMaximumAndWithoutAMaximumOnlyRemarksAreAsked() {
        // Essay allows 20 marks; Poem has no maximum.
        val essay = homework("Essay", -24, 48, marks = 20)
        val poem = homework("Poem", -12, 72)
        submission(essay, sita, "answer.pdf")
        submission(essay, ravi, "ravi.pdf", marks = 12, remarks = "Needs examples")
        submission(poem, sita, "poem.pdf")
        val (subs, rows) = submissionRows(0)

        // A first evaluation starts blank, and blank or too high marks show their message.
        val first = evaluate(subs, rows, 2)
        // Row 2 is Sita, who has submitted but is not yet evaluated, so her marks start empty.
        val marks = first.findViewById<EditText>(R.id.etMarks)
        assertEquals("", marks.text.toString())
        // Blank marks are refused with a message in the window.
        first.findViewById<View>(R.id.tvSubmitMarks).performClick()
        assertTrue(shows(first, "Please enter valid marks "))
        // Five seconds of main-looper time let the message time out and leave the window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        assertFalse(shows(first, "Please enter valid marks "))
        // 21 is one over Essay's maximum of 20 and is refused the same way.
        marks.setText("21")
        first.findViewById<View>(R.id.tvSubmitMarks).performClick()
        assertTrue(shows(first, "Please enter valid marks "))
        // Neither refusal stored marks or marked the submission evaluated.
        assertTrue(submissionOf(sita, essay).get("marks").isJsonNull)
        assertFalse(submissionOf(sita, essay).get("evaluated").asBoolean)

        // A re-evaluation starts from the marks and remarks given.
        val again = evaluate(subs, rows, 1)
        // Row 1 is Ravi, filled in with his earlier 12 and his remark.
        assertEquals("12", again.findViewById<EditText>(R.id.etMarks).text.toString())
        assertEquals("Needs examples", again.findViewById<EditText>(R.id.etRemarks).text.toString())

        // Homework without maximum marks is evaluated by remarks alone.
        val (poemSubs, poemRows) = submissionRows(1)
        // Poem's list has the same three students; row 2 is again Sita, its only submitter.
        val remarksOnly = evaluate(poemSubs, poemRows, 2)
        // Without a maximum, the marks row is gone and only remarks are asked for.
        assertEquals(View.GONE, remarksOnly.findViewById<View>(R.id.rlMarks).visibility)
        remarksOnly.findViewById<EditText>(R.id.etRemarks).setText("Lovely rhymes")
        remarksOnly.findViewById<View>(R.id.tvSubmitMarks).performClick()
        // The evaluation is stored with remarks alone.
        waitFor("the evaluation") { submissionOf(sita, poem).get("evaluated").asBoolean }
        assertEquals("Lovely rhymes", submissionOf(sita, poem).get("remarks").asString)
    }

    // ---------------------------------------------------------------------------------------------------------
    // Getting there

    /** Login → Batches tab → the batch's row → its homework icon. */
    private fun homeworkScreen(): ActivityController<AssignmentActivity> {
        // Each call starts from a fresh login.
        val home = login<AdminHomePageActivity>(ADMIN, "admin123")
        home.rlFour.performClick()
        var batches: RecyclerView? = null
        // The list may not exist until the tab's fragment view is made, so the lookup is
        // null-safe.
        waitFor("the batches") { home.findViewById<RecyclerView>(R.id.rvBatchesRegistered)?.also { batches = it }?.adapter != null }
        // The row is found by its title, not by position, so the order of batches doesn't matter.
        val rows = batches!!.texts(R.id.tvBatchTitle)
        batches!!.row(rows.indexOf("Morning Batch")).findViewById<View>(R.id.btnViewBatch).performClick()
        // The batch's own screen; only its homework icon is used.
        val manage = next<Activity>(home)
        manage.findViewById<View>(R.id.ivHomework).performClick()
        // Returns the homework screen it started, as a controller.
        return open(manage)
    }

    /** ... → its create card. */
    private fun createScreen(): CreateAssignmentActivity {
        val list = homeworkScreen().get()
        list.findViewById<View>(R.id.cdCreateAssignment).performClick()
        return next(list)
    }

    private fun upcomingDetails(row: Int): AssignmentDetailsActivity {
        val list = homeworkScreen().get()
        // Tab 1 is upcoming, so these details allow delete.
        tab(list, 1).row(row).findViewById<View>(R.id.tvView).performClick()
        return next(list)
    }

    /**
     * The list screen from the first submissionRows call, reused by later calls. JUnit makes a new
     * test instance for each test, so the reuse never crosses tests.
     */
    private var listScreen: AssignmentActivity? = null

    /** The submissions of the given ongoing row, once its students are shown (the list screen is kept for more). */
    private fun submissionRows(row: Int): Pair<AssignmentSubmissionActivity, RecyclerView> {
        val list = listScreen ?: homeworkScreen().get().also { listScreen = it }
        tab(list, 0).row(row).findViewById<View>(R.id.tvView).performClick()
        val subs = next<AssignmentSubmissionActivity>(list)
        val rows = subs.findViewById<RecyclerView>(R.id.rvAssignmentDetail)
        // Rows appear once the students have been fetched.
        waitFor("the students") { (rows.adapter?.itemCount ?: 0) > 0 }
        return subs to rows
    }

    private fun evaluate(subs: Activity, rows: RecyclerView, row: Int): AssignmentEvaluateActivity {
        rows.row(row).findViewById<View>(R.id.tvEvaluate).performClick()
        return next(subs)
    }

    /** The activity that [from] started, as a controller (to pause and resume it). */
    private fun <T : Activity> open(from: Activity): ActivityController<T> {
        var intent: Intent? = null
        // Waits for the started intent and takes it, so the same intent is not returned again
        // later.
        waitFor("an activity to start") { shadowOf(from).nextStartedActivity?.also { intent = it } != null }
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent!!.component!!.className) as Class<T>
        // Builds the intent's own activity class with that intent; setup() takes it through
        // create, start and resume.
        return Robolectric.buildActivity(type, intent).setup()
    }

    /**
     * The list in the homework screen's tab (0 ongoing, 1 upcoming, 2 completed), shown and laid out. The screen asks
     * for its homework on create and again on resume, and each reply redraws the pager at its first tab: the tab is
     * selected again whenever the screen shows another one, until its page shows its list.
     */
    private fun tab(list: AssignmentActivity, position: Int): RecyclerView {
        val tabs = list.findViewById<TabLayout>(R.id.assignmentTab)
        var rv: RecyclerView? = null
        waitFor("tab $position") {
            // Selects only when all three tabs exist and another one is shown. Selecting again on
            // each pass undoes a reply that redrew the pager at tab 0.
            if (tabs.tabCount == 3 && tabs.selectedTabPosition != position) tabs.getTabAt(position)!!.select()
            // 50 ms of looper time lets the selection and any reply take effect.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            // ViewPager2's fragment adapter tags each page fragment as f plus its item id, which
            // here is its position.
            list.supportFragmentManager.findFragmentByTag("f$position")?.view?.findViewById<RecyclerView>(R.id.rvAssignmentList)
                ?.also { rv = it }?.let { it.adapter != null && it.isShown && !it.isLayoutRequested } == true
        }
        return rv!!
    }

    // ---------------------------------------------------------------------------------------------------------
    // Working the screens

    private fun RecyclerView.row(i: Int): View {
        // Waits until the adapter has enough items for the row.
        waitFor("row $i") { (adapter?.itemCount ?: 0) > i }
        // Scrolls the row into range; rows off screen have no view holder.
        scrollToPosition(i)
        waitFor("row $i laid out") {
            // Idles 20 ms at a time until the row has been laid out.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            findViewHolderForAdapterPosition(i) != null
        }
        return findViewHolderForAdapterPosition(i)!!.itemView
    }

    /**
     * Goes through row(), scrolling to each item, so lists longer than the screen are read whole.
     */
    private fun RecyclerView.texts(id: Int): List<String> =
        (0 until adapter!!.itemCount).map { row(it).findViewById<TextView>(id).text.toString() }

    /** Picks, in the screen's date and time dialogs, the day [days] from today at [hour]:[minute] (local). */
    private fun pickDateTime(activity: Activity, field: Int, days: Int, hour: Int, minute: Int) {
        // Tapping the field opens the date dialog; confirming it opens the time dialog.
        activity.findViewById<View>(field).performClick()
        // The day is counted in the default zone, which is Kolkata during these tests.
        val day = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, days) }
        (ShadowDialog.getLatestDialog() as DatePickerDialog).apply {
            updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH))
            getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        }
        // The time dialog appears only after the date is confirmed.
        waitFor("the time dialog") { ShadowDialog.getLatestDialog() is TimePickerDialog }
        (ShadowDialog.getLatestDialog() as TimePickerDialog).apply {
            updateTime(hour, minute)
            getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        }
        // A wait that is met at once, letting the screen take the picked time before returning.
        waitFor { true }
    }

    /** How many days after today the first day is that the screen's end date dialog offers. */
    private fun daysToEarliestEnd(activity: Activity): Int {
        // Opens the end date dialog only to read its minimum date, then dismisses it.
        activity.findViewById<View>(R.id.tvEndDate).performClick()
        val dialog = (ShadowDialog.getLatestDialog() as DatePickerDialog).also { it.dismiss() }
        // Uses the default zone: formatting and parsing back cuts both instants to their local
        // midnight before they are subtracted.
        val day = SimpleDateFormat("yyyy-MM-dd")
        // Worked: a minimum at 10:00 tomorrow and now at 15:00 today become midnights one day
        // apart, 86,400,000 ms, which gives 1. Rounding absorbs any leftover part of a day.
        return Math.round((day.parse(day.format(Date(dialog.datePicker.minDate)))!!.time - day.parse(day.format(Date()))!!.time) / 86_400_000.0).toInt()
    }

    private fun batchDialog(activity: FragmentActivity, tag: String): AlertDialog {
        var dialog: AlertDialog? = null
        // The dialog exists only after its DialogFragment is shown, so the helper polls by tag.
        waitFor("the batch dialog") {
            ((activity.supportFragmentManager.findFragmentByTag(tag) as DialogFragment?)?.dialog as AlertDialog?)?.also { dialog = it } != null
        }
        return dialog!!
    }

    private fun pickBatches(activity: CreateAssignmentActivity, tag: String, vararg names: String) {
        // Waits until the screen's batchList has loaded, so the dialog has names to pick from.
        waitFor("the batches") { activity.batchList.isNotEmpty() }
        activity.findViewById<View>(R.id.clSelectBatch).performClick()
        val dialog = batchDialog(activity, tag)
        // Item labels are read through toString() so names can be turned into positions below.
        val items = (0 until dialog.listView.adapter.count).map { dialog.listView.adapter.getItem(it).toString() }
        // Each name clicks its own item, which lets one dialog pick several batches.
        names.forEach { dialog.listView.performItemClick(null, items.indexOf(it), items.indexOf(it).toLong()) }
        // Positive confirms the choice.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor { true }
    }

    /** Taps the screen's attach control, picks the [choice] (0 image, 1 file) and answers the picker with [result]. */
    private fun attach(activity: Activity, control: Int, choice: Int, requestCode: Int, result: Intent) {
        activity.findViewById<View>(control).performClick()
        // The attach control first asks, in a list dialog, whether to attach an image or a file.
        val ask = ShadowDialog.getLatestDialog() as AlertDialog
        ask.listView.performItemClick(null, choice, choice.toLong())
        var picker: Intent? = null
        // Captures the picker intent and checks its request code: 256 for an image and 1024 for a
        // file in these tests.
        waitFor("the picker") { shadowOf(activity).nextStartedActivityForResult?.also { picker = it.intent; assertEquals(requestCode, it.requestCode) } != null }
        // Answers the picker as if the user had picked, delivering result with RESULT_OK.
        shadowOf(activity).receiveResult(picker!!, Activity.RESULT_OK, result)
    }

    private fun confirmDelete(activity: FragmentActivity, button: Int) {
        var sheet: Fragment? = null
        // Homework deletion also uses the confirmation sheet tagged Delete Batch; its view must
        // exist before a button is tapped.
        waitFor("the confirmation") { activity.supportFragmentManager.findFragmentByTag("Delete Batch")?.view?.also { sheet = activity.supportFragmentManager.findFragmentByTag("Delete Batch") } != null }
        sheet!!.requireView().findViewById<View>(button).performClick()
    }

    /** Whether a view of the activity's window shows [text] (a snackbar's too). */
    private fun shows(activity: Activity, text: String): Boolean {
        // Lets pending work run before the window is searched.
        waitFor { true }
        // Searches the whole view tree depth first for a TextView with exactly this text,
        // including any trailing space.
        fun find(v: View): Boolean = (v is TextView && v.text.toString() == text) ||
            (v is android.view.ViewGroup && (0 until v.childCount).any { find(v.getChildAt(it)) })
        return find(activity.window.decorView)
    }

    private fun clearEventBus() {
        val bus = EventBus.getDefault()
        // Reads EventBus's private subscriber map by reflection; its keys are the registered
        // objects.
        val subscribers = EventBus::class.java.getDeclaredField("typesBySubscriber").apply { isAccessible = true }.get(bus) as Map<*, *>
        // Copied to a list first, because unregister changes the map being walked.
        subscribers.keys.toList().forEach { bus.unregister(it) }
    }

    // ---------------------------------------------------------------------------------------------------------
    // Data for the stand-in

    private fun ids(vararg ids: String) = JsonArray().apply { ids.forEach { add(it) } }

    /**
     * batchCode is the name's first three letters in upper case, so Morning Batch gets MOR.
     */
    private fun batch(name: String): String = data.insert("batches", JsonObject().apply {
        addProperty("name", name); addProperty("orgId", org); addProperty("batchCode", name.take(3).uppercase())
        add("courseOffered", JsonArray())
    }).get("id").asString

    /**
     * UTC time in yyyy-MM-dd'T'HH:mm:ss with no zone suffix; -24 gives this time yesterday.
     */
    private fun utc(hoursFromNow: Int): String = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").apply { timeZone = TimeZone.getTimeZone("UTC") }
        .format(Date(System.currentTimeMillis() + hoursFromNow * 3_600_000L))

    /** The date of the day [days] from today (the times that the tests pick fall on the same date in UTC). */
    private fun utcDay(days: Int): String = SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, days) }.time)

    /** An uploaded file on the stand-in, as the app's file/upload leaves it. */
    private fun upload(name: String, contents: String): String {
        // A fresh id as the folder keeps uploads with the same name apart.
        val key = data.newId() + "/" + name
        data.files[key] = contents.toByteArray()
        return server.baseUrl + "files/" + key
    }

    private fun attachment(name: String) = JsonObject().apply {
        val id = data.newId()
        // _id and id hold the same new id; the served contents are the file's name followed by "
        // contents".
        addProperty("_id", id); addProperty("id", id); addProperty("name", name); addProperty("url", upload(name, "$name contents"))
        addProperty("orgId", org); addProperty("size", "1 KB"); addProperty("created_at", data.now())
    }

    /**
     * Inserts a homework row with times given as hours from now, for Morning Batch unless told
     * otherwise. After the insert, the row's own id is also copied into assignmentId.
     */
    private fun homework(
        title: String, startHours: Int, endHours: Int, marks: Int? = null,
        batches: List<String> = listOf(morning), files: List<String> = emptyList()
    ): JsonObject = data.insert("assignments", JsonObject().apply {
        addProperty("orgId", org); addProperty("title", title); addProperty("description", "$title description")
        // Marks of null are stored as JSON null, which the screens treat as no maximum.
        addProperty("startDate", utc(startHours)); addProperty("endDate", utc(endHours)); addProperty("marks", marks)
        add("batches", ids(*batches.toTypedArray())); add("attachements", JsonArray().apply { files.forEach { add(attachment(it)) } })
        addProperty("created_at", data.now())
    }).also { it.addProperty("assignmentId", it.get("id").asString) }

    /** A student's submission, as the student side stores it. */
    private fun submission(homework: JsonObject, student: JsonObject, file: String, marks: Int? = null, remarks: String? = null) =
        data.insert("submissions", JsonObject().apply {
            // Linked to the homework and the student by their ids.
            addProperty("orgId", org); addProperty("assignmentId", homework.get("id").asString); addProperty("userId", student.get("id").asString)
            add("attachements", JsonArray().apply { add(attachment(file)) })
            // evaluated is true exactly when marks are given, so each submission this helper seeds
            // with marks is evaluated.
            addProperty("evaluated", marks != null); addProperty("marks", marks); addProperty("remarks", remarks); addProperty("notes", "")
            // Submitted two hours ago, so the shown time differs from now.
            addProperty("created_at", utc(-2)); addProperty("updated_at", utc(-2))
        })

    /**
     * The first homework with that title; throws if there is none.
     */
    private fun hw(title: String) = data.table("assignments").first { it.get("title").asString == title }

    /**
     * With no homework given, this is the student's first submission for any homework.
     */
    private fun submissionOf(student: JsonObject, homework: JsonObject? = null) = data.table("submissions").first {
        it.get("userId").asString == student.get("id").asString && (homework == null || it.get("assignmentId").asString == homework.get("id").asString)
    }

    /**
     * Names of the users sent homework notifications, sorted with duplicates kept; an unknown user
     * fails the !!.
     */
    private fun reminded() = data.table("notifications").filter { it.get("type")?.asString == "homework" }
        .map { n -> data.find("users", n.get("userId").asString)!!.get("name").asString }.sorted()

    /** A document for the pickers to return. */
    private fun pick(name: String, contents: String): Intent {
        // Registered with the PickedDocuments provider and returned as the picker's answer.
        return PickedDocuments.pick(name, contents.toByteArray())
    }
}
