/*
 * The student's homework screens are driven from the home tile. AssignmentListActivity sorts a
 * batch's homework into three tabs, and AssignmentDetailActivity shows one homework, downloads its
 * attachments, and uploads and submits files. setUp registers the PickedDocuments provider, seeds
 * three batches of which the student joins two, and grants HOME_WORK. The screen helpers open the
 * list, select a tab and wait for its RecyclerView, pick a batch in its dialog, and return a
 * chosen file through the activity result with request code 1024. Homework and submissions go into
 * the "assignments" and "submissions" tables, and attachment bytes into data.files, fetched back
 * by URL under server.baseUrl.
 */
package com.talnenia.connect.student

import com.talnenia.connect.PickedDocuments
import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.connect.talnenia.R
import com.google.android.material.tabs.TabLayout
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.talnenia.connect.utils.TimeUtility
import com.talnenia.connect.views.assignment.activity.AssignmentDetailActivity
import com.talnenia.connect.views.assignment.activity.AssignmentListActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.net.URL
import java.time.Duration

/** The student's homework: the list of a batch in three tabs, a homework's details and files, submitting files. */
class StudentHomeworkTest : StudentScreens() {
    /**
     * Set in setUp before each test; homework is attached to these two joined batches.
     */
    private lateinit var morning: JsonObject
    private lateinit var evening: JsonObject

    @Before
    fun setUp() {
        // The provider is registered first, so the URIs that PickedDocuments.pick hands back can
        // be opened by the detail screen.
        Robolectric.setupContentProvider(PickedDocuments::class.java, PickedDocuments.AUTHORITY)
        morning = batch("Morning Batch")
        evening = batch("Evening Batch")
        // The weekend batch is not joined, so the batch picker must leave it out.
        batch("Weekend Batch")
        joins(morning, evening)
        rights("HOME_WORK" to true)
    }

    @Test
    fun listsABatchsHomeworkInThreeTabsAndSwitchesBatchAndBack() {
        // Going by start and end hours, Essay and Poem have started and not ended, so they are on
        // going. Algebra starts in 24 hours, so it is upcoming, and History ended 24 hours ago, so
        // it is completed. The evening pair splits the same way.
        homework("Essay", -24, 48, morning)
        homework("Poem", -12, 72, morning)
        homework("Algebra", 24, 96, morning)
        homework("History", -96, -24, morning)
        homework("Evening essay", -24, 30, evening)
        homework("Evening map", 30, 60, evening)
        val list = homeworkList()

        val tabs = list.findViewById<TabLayout>(R.id.tabLayoutAssignment)
        assertEquals(listOf("On Going", "Upcoming", "Completed"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        assertEquals("Homework", list.findViewById<TextView>(R.id.tvToolbarHeading).text.toString())
        assertEquals(listOf("Essay", "Poem"), titles(list, 0))
        // The due date is endDate through TimeUtility.getDateText, read from the second row, Poem.
        assertEquals("Due Date: " + TimeUtility.getDateText(hw("Poem").get("endDate").asString), page(list, 0).row(1).text(R.id.tvAssignmentDueDate))
        assertEquals(listOf("Algebra"), titles(list, 1))
        assertEquals(listOf("History"), titles(list, 2))

        // The batch picker lists the student's batches; picking another shows its homework ...
        assertEquals(listOf("Morning Batch", "Evening Batch"), pickBatch(list, "Evening Batch"))
        waitFor("the evening homework") { titles(list, 0) == listOf("Evening essay") }
        assertEquals(listOf("Evening map"), titles(list, 1))
        assertEquals(emptyList<String>(), titles(list, 2))
        // An empty tab shows the no-item panel, found in the list's parent view.
        assertEquals(View.VISIBLE, (page(list, 2).parent as View).findViewById<View>(R.id.llNoItemError).visibility)
        // ... and picking the first one again shows its homework again.
        pickBatch(list, "Morning Batch")
        waitFor("the morning homework") { titles(list, 0) == listOf("Essay", "Poem") }
        assertEquals(listOf("Algebra"), titles(list, 1))

        // Opened again after a switch, the list starts at the first batch, and the other can still be picked.
        pickBatch(list, "Evening Batch")
        waitFor("the evening homework") { titles(list, 0) == listOf("Evening essay") }
        // A fresh list opened from the home tile starts at the morning batch, even though the last
        // pick was evening.
        val again = homeworkList()
        assertEquals(listOf("Essay", "Poem"), titles(again, 0))
        pickBatch(again, "Evening Batch")
        waitFor("the evening homework") { titles(again, 0) == listOf("Evening essay") }
    }

    @Test
    fun showsAHomeworksDetailsAndDownloadsItsAttachments() {
        // Storage is granted first; without it a click asks for permission instead of downloading,
        // as the last test checks.
        grantStorage()
        homework("Essay", -24, 48, morning, marks = 20, files = listOf("guidelines.pdf", "sample.docx"))
        homework("Poem", -12, 72, morning)
        val details = open(homeworkList(), 0, 0)

        val essay = hw("Essay")
        val start = essay.get("startDate").asString
        assertEquals(listOf("Essay", "Essay description", "${TimeUtility.getDateText(start)} : ${TimeUtility.getTime(start)}", "20 Marks"),
            listOf(R.id.tvAssignTitle, R.id.tvAssignDesc, R.id.tvAssignStartDate, R.id.tvAssignMaxMarks).map { details.text(it) })
        val attachments = details.findViewById<RecyclerView>(R.id.rvAssignmentAttachment)
        assertEquals(listOf("guidelines.pdf", "sample.docx"), attachments.texts(R.id.tvAttachmentName))
        // tvPosition counts from 1, so the second attachment shows "2".
        assertEquals("2", attachments.row(1).text(R.id.tvPosition))

        attachments.row(0).findViewById<View>(R.id.tvAttachmentName).performClick()
        attachments.row(1).findViewById<View>(R.id.tvAttachmentName).performClick()
        // Each click enqueues a DownloadManager request. The two request URIs must match the
        // stored attachment URLs in order, and the second URL must serve the bytes attachment()
        // stored for it.
        assertEquals("Downloading", ShadowToast.getTextOfLatestToast())
        val downloads = shadowOf(details.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager)
        assertEquals(2, downloads.requestCount)
        val urls = essay.getAsJsonArray("attachements").map { it.asJsonObject.get("url").asString }
        assertEquals(urls, (0L..1L).map { shadowOf(downloads.getRequest(it)).uri.toString() })
        assertEquals("sample.docx contents", String(URL(urls[1]).readBytes()))
    }

    @Test
    fun uploadsFilesSubmitsThemAndDeletesASubmittedOne() {
        grantStorage()
        homework("Essay", -24, 48, morning)
        homework("Poem", -12, 72, morning)
        val details = open(homeworkList(), 0, 0)
        // Waiting for the no-upload text makes sure the empty submission has loaded before files
        // are picked.
        waitFor("the submission") { details.findViewById<View>(R.id.tvAssignNoUpload).visibility == View.VISIBLE }

        // 3 × 1024 = 3,072 bytes is expected to be stored as "3 KB", and 2 × 1024 × 1024 =
        // 2,097,152 bytes as "2 MB".
        pickFile(details, "essay.pdf", 3 * 1024)
        pickFile(details, "diagram.png", 2 * 1024 * 1024)
        val queued = details.findViewById<RecyclerView>(R.id.rvAssignmentToBeUploaded)
        waitFor("both uploads") { queued.adapter?.itemCount == 2 }
        assertEquals(listOf("essay.pdf", "diagram.png"), queued.texts(R.id.tvSubmissionName))
        assertEquals(View.VISIBLE, details.findViewById<View>(R.id.btnAssignmentSubmit).visibility)
        // Submit uploads the queued files and creates one submission row, after which the submit
        // button goes.
        details.findViewById<View>(R.id.btnAssignmentSubmit).performClick()

        val uploaded = details.findViewById<RecyclerView>(R.id.rvAssignmentUploaded)
        waitFor("the submitted files") { uploaded.adapter?.itemCount == 2 }
        assertTrue(ShadowToast.showedToast("Homework submitted successfully"))
        assertEquals(View.GONE, details.findViewById<View>(R.id.btnAssignmentSubmit).visibility)
        assertEquals(listOf("essay.pdf", "diagram.png"), uploaded.texts(R.id.tvSubmissionName))
        val submission = data.table("submissions").single()
        // The single submission ties the Essay homework to the student.
        assertEquals(listOf(id(hw("Essay")), id(student)), listOf(submission.get("assignmentId").asString, submission.get("userId").asString))
        val files = submission.getAsJsonArray("attachements").map { it.asJsonObject }
        assertEquals(listOf("essay.pdf" to "3 KB", "diagram.png" to "2 MB"), files.map { it.get("name").asString to it.get("size").asString })
        // The stored URL must serve back all 3,072 bytes of the first file.
        assertEquals(3 * 1024, URL(files[0].get("url").asString).readBytes().size)

        // Deleting a submitted file must also remove it from the submission row's attachements
        // array, leaving diagram.png.
        uploaded.row(0).findViewById<View>(R.id.ibDeleteSubmission).performClick()
        waitFor("the file to go") { uploaded.adapter?.itemCount == 1 }
        assertEquals("File deleted successfully", ShadowToast.getTextOfLatestToast())
        assertEquals(listOf("diagram.png"), uploaded.texts(R.id.tvSubmissionName))
        assertEquals(listOf("diagram.png"), submission.getAsJsonArray("attachements").map { it.asJsonObject.get("name").asString })
    }

    @Test
    fun theTabsKeepTheirHomeworkWhenTheScreenIsTurned() {
        homework("Essay", -24, 48, morning)
        homework("Algebra", 24, 96, morning)
        homework("History", -96, -24, morning)
        val list = homeworkList()
        (0..2).forEach { page(list, it) }
        // The screen returned by turn is the one checked from here on; each of its tabs must still
        // hold its one homework.
        val turned = turn(list)
        waitFor("the tabs") { turned.findViewById<TabLayout>(R.id.tabLayoutAssignment).tabCount == 3 }
        assertEquals(listOf(listOf("Essay"), listOf("Algebra"), listOf("History")), (0..2).map { titles(turned, it) })
    }

    @Test
    fun theUploadsLimitsAndAQueuedFilesRemoval() {
        grantStorage()
        val essay = homework("Essay", -24, 48, morning)
        homework("Poem", -12, 72, morning)
        // The submission is seeded with eight attachments, page1.jpg to page8.jpg, all belonging
        // to this student.
        data.insert("submissions", JsonObject().apply {
            addProperty("orgId", org); addProperty("assignmentId", id(essay)); addProperty("userId", id(student)); addProperty("evaluated", false)
            add("attachements", JsonArray().apply { (1..8).forEach { add(attachment("page$it.jpg")) } })
        })
        val details = open(homeworkList(), 0, 0)
        val uploaded = details.findViewById<RecyclerView>(R.id.rvAssignmentUploaded)
        waitFor("the submitted files") { uploaded.adapter?.itemCount == 8 }

        // A file of 10 MB or more isn't uploaded.
        pickFile(details, "video.mp4", 10_000_000)
        // The check waits for a toast before reading its text.
        waitFor("the message") { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("File size should be less than 10 MB", ShadowToast.getTextOfLatestToast())
        // Submit does nothing while nothing is queued.
        details.findViewById<View>(R.id.btnAssignmentSubmit).performClick()
        waitAWhile()
        assertEquals(8, data.table("submissions").single().getAsJsonArray("attachements").size())

        // With 8 submitted, a ninth file may be queued, a tenth hides the upload.
        pickFile(details, "page9.jpg", 1000)
        val queued = details.findViewById<RecyclerView>(R.id.rvAssignmentToBeUploaded)
        waitFor("the upload") { queued.adapter?.itemCount == 1 }
        assertEquals(View.VISIBLE, details.findViewById<View>(R.id.btnAssignmentUpload).visibility)
        pickFile(details, "page10.jpg", 1000)
        waitFor("the upload") { queued.adapter?.itemCount == 2 }
        assertEquals(View.GONE, details.findViewById<View>(R.id.btnAssignmentUpload).visibility)

        // The cross on a queued file drops it from the queue only; with the queue empty, Submit goes.
        queued.row(1).findViewById<View>(R.id.ibDeleteSubmission).performClick()
        queued.row(0).findViewById<View>(R.id.ibDeleteSubmission).performClick()
        assertEquals(0, queued.adapter!!.itemCount)
        assertEquals(View.GONE, details.findViewById<View>(R.id.btnAssignmentSubmit).visibility)
        assertEquals(8, data.table("submissions").single().getAsJsonArray("attachements").size())
    }

    @Test
    fun upcomingAndCompletedHomeworkCannotBeSubmittedAndADownloadAsksForStorageFirst() {
        // Algebra starts in 24 hours, and History has ended, with one file and no marks. No
        // storage is granted in this test.
        homework("Algebra", 24, 96, morning)
        homework("History", -96, -24, morning, files = listOf("answers.pdf"))
        val list = homeworkList()

        // An upcoming homework's View only names it.
        page(list, 1).row(0).findViewById<View>(R.id.btnAssignmentView).performClick()
        // The View button of an upcoming homework only toasts its title and starts no activity.
        assertEquals("Algebra", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(list).nextStartedActivity)

        // A completed homework without marks shows no marks and can't take files.
        val details = open(list, 2, 0)
        // With marks null, the completed homework hides the marks label and value, and its upload
        // button is gone too.
        assertEquals("History", details.text(R.id.tvAssignTitle))
        assertEquals(listOf(View.GONE, View.GONE, View.GONE),
            listOf(R.id.textView27, R.id.tvAssignMaxMarks, R.id.btnAssignmentUpload).map { details.findViewById<View>(it).visibility })

        // Without storage permission a download asks for it and downloads nothing.
        val attachments = details.findViewById<RecyclerView>(R.id.rvAssignmentAttachment)
        // Without the permission, the click requests WRITE_EXTERNAL_STORAGE and enqueues no
        // download.
        attachments.row(0).findViewById<View>(R.id.tvAttachmentName).performClick()
        assertEquals(listOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), shadowOf(details).lastRequestedPermission.requestedPermissions.toList())
        assertEquals(0, shadowOf(details.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager).requestCount)
    }

    // ---------------------------------------------------------------------------------------------------------
    // Screens

    private fun homeworkList(): AssignmentListActivity {
        // The list is reached through the home's homework tile, and is returned only once all
        // three tabs exist.
        val home = homeWith(R.id.llHomework)
        home.findViewById<View>(R.id.llHomework).performClick()
        val list = next<AssignmentListActivity>(home)
        waitFor("the tabs") { list.findViewById<TabLayout>(R.id.tabLayoutAssignment).tabCount == 3 }
        return list
    }

    /**
     * Indexed by tab position: 0 on going, 1 upcoming, 2 completed.
     */
    private val lists = listOf(R.id.rvAssignmentOngoing, R.id.rvAssignmentUpcoming, R.id.rvAssignmentCompleted)

    /** The list of tab [position], once the tab is shown. */
    private fun page(list: AssignmentListActivity, position: Int): RecyclerView {
        // Each poll idles the main looper by 50 ms so the selected tab's page can attach. The list
        // counts as ready once it has an adapter or is GONE, so a tab with nothing to show also
        // returns.
        list.findViewById<TabLayout>(R.id.tabLayoutAssignment).getTabAt(position)!!.select()
        var rv: RecyclerView? = null
        waitFor("tab $position") {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            rv = list.findViewById(lists[position])
            rv != null && (rv!!.adapter != null || rv!!.visibility == View.GONE)
        }
        return rv!!
    }

    private fun titles(list: AssignmentListActivity, position: Int) = page(list, position).texts(R.id.tvAssignmentTitle)

    /** Picks [name] in the batch dialog; answers the names it listed. */
    private fun pickBatch(list: AssignmentListActivity, name: String): List<String> {
        list.findViewById<View>(R.id.select_batch).performClick()
        // The dialog is the latest one shown. indexOf returns -1 for a name not listed, so row(-1)
        // would fail there; the looper is idled 100 ms per poll until the dialog has closed.
        val dialog = ShadowDialog.getLatestDialog() as Dialog
        val batches = dialog.findViewById<RecyclerView>(R.id.batches_recycler)
        val names = batches.texts(R.id.tvBatchName)
        batches.row(names.indexOf(name)).performClick()
        waitFor("the dialog to close") {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            !dialog.isShowing
        }
        return names
    }

    /** The details of row [row] of tab [tab]. */
    private fun open(list: AssignmentListActivity, tab: Int, row: Int): AssignmentDetailActivity {
        // next(list) yields the activity started from the list, typed by this function's return
        // type.
        page(list, tab).row(row).findViewById<View>(R.id.btnAssignmentView).performClick()
        return next(list)
    }

    /**
     * Both read and write storage are granted to the application.
     */
    private fun grantStorage() = shadowOf(RuntimeEnvironment.getApplication())
        .grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)

    /** Upload, then the file chooser handing back [name]. */
    private fun pickFile(details: AssignmentDetailActivity, name: String, size: Int) {
        // The chooser must be started for a result with request code 1024. The result handed back
        // is RESULT_OK with data from PickedDocuments.pick holding size bytes of a repeating
        // pattern.
        details.findViewById<View>(R.id.btnAssignmentUpload).performClick()
        var chooser: Intent? = null
        waitFor("the chooser") { shadowOf(details).nextStartedActivityForResult?.also { assertEquals(1024, it.requestCode); chooser = it.intent } != null }
        shadowOf(details).receiveResult(chooser!!, Activity.RESULT_OK, PickedDocuments.pick(name, ByteArray(size) { (it % 251).toByte() }))
    }

    private fun Activity.text(id: Int): String = findViewById<TextView>(id).text.toString()

    // ---------------------------------------------------------------------------------------------------------
    // Data for the stand-in

    private fun hw(title: String) = data.table("assignments").first { it.get("title").asString == title }

    /** A file on the stand-in, as its upload stores it. */
    private fun attachment(name: String) = JsonObject().apply {
        // The file key is a new id, a slash and the name; its bytes are the text "<name>
        // contents", and its URL is that key under server.baseUrl + "files/". One new id fills
        // both _id and id, and size is always "1 KB" whatever the bytes.
        val key = data.newId() + "/" + name
        data.files[key] = "$name contents".toByteArray()
        val id = data.newId()
        addProperty("_id", id); addProperty("id", id); addProperty("name", name); addProperty("url", server.baseUrl + "files/" + key)
        addProperty("orgId", org); addProperty("size", "1 KB"); addProperty("created_at", data.now())
    }

    /** Homework as the admin's screens store it, from [startHours] to [endHours] from now. */
    private fun homework(title: String, startHours: Int, endHours: Int, batch: JsonObject, marks: Int? = null, files: List<String> = emptyList()) =
        data.insert("assignments", JsonObject().apply {
            // A null marks value becomes a JSON null through Gson's addProperty. Each homework
            // belongs to exactly one batch, and its attachments are made by attachment(), so their
            // bytes can be fetched by URL.
            addProperty("orgId", org); addProperty("title", title); addProperty("description", "$title description")
            addProperty("startDate", utc(startHours)); addProperty("endDate", utc(endHours)); addProperty("marks", marks)
            add("batches", JsonArray().apply { add(id(batch)) }); add("attachements", JsonArray().apply { files.forEach { add(attachment(it)) } })
            addProperty("created_at", data.now())
        })
}
