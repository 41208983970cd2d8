/*
 * Checks the admin's download of a homework report under Robolectric. Each test seeds a batch and
 * homework records in data, then submissions() logs in and clicks through to one homework's
 * submissions screen. The report button there is expected to do one of two things. Normally it
 * queues one DownloadManager request, whose URI is fetched and its bytes searched for the report's
 * lines. If the homework is gone, it shows a toast and queues nothing.
 */
package com.talnenia.connect.events

import android.app.DownloadManager
import android.content.Context
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.connect.talnenia.R
import com.google.android.material.tabs.TabLayout
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.talnenia.connect.AppTest
import com.talnenia.connect.admin.views.assignment.activity.AssignmentActivity
import com.talnenia.connect.admin.views.assignment.activity.AssignmentSubmissionActivity
import com.talnenia.connect.admin.views.main.activity.AdminHomePageActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import java.net.URL
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Date
import java.util.TimeZone

/**
 * A homework's report, a PDF that the server makes of the homework and its submissions, downloaded from the
 * homework's submissions screen (Batches tab → batch → homework → the homework's row).
 */
@Config(qualifiers = "w411dp-h2000dp")
class HomeworkReportTest : AppTest() {

    /**
     * Read from data on every use; all seeded batches, homework and submissions carry it.
     */
    private val org get() = data.organisation.get("id").asString

    @Test
    fun downloadsAHomeworksReportPdf() {
        val morning = data.insert("batches", JsonObject().apply {
            addProperty("name", "Morning Batch"); addProperty("orgId", org); addProperty("batchCode", "MOR"); add("courseOffered", JsonArray())
        }).get("id").asString
        // The existing student account is found by its phone, and the batch is added to the
        // returned record.
        val sita = data.table("users").first { it.get("phone").asString == STUDENT }.apply { add("batches", JsonArray().apply { add(morning) }) }
        val ravi = data.account(org, "Ravi Rao", "9000000011", "ravi123", 1).apply { add("batches", JsonArray().apply { add(morning) }) }
        homework("Poem recital", morning)
        val essay = homework("Essay on rivers", morning)
        // Sita's submission is evaluated at 8 marks and Ravi's has none, so the report must read
        // "Submissions: 2, evaluated: 1".
        submission(essay, sita, marks = 8, remarks = "Well argued")
        submission(essay, ravi)

        // Row 1 is expected to be the essay, the second homework seeded; the title check confirms
        // the right row was opened.
        val subs = submissions(row = 1)
        assertEquals("Essay on rivers", subs.findViewById<TextView>(R.id.tvAssignTitle).text.toString())
        subs.findViewById<View>(R.id.tvDownloadReport).performClick()

        val downloads = shadowOf(subs.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager)
        // The download counts as started once the shadow DownloadManager holds exactly one
        // request.
        waitFor("the download") { downloads.requestCount == 1 }
        assertEquals("Downloading ...", ShadowToast.getTextOfLatestToast())
        val request = shadowOf(downloads.getRequest(0))
        assertEquals("Essay on rivers report", request.title)
        // The request URI is fetched directly. ISO-8859-1 maps each byte to one character, so the
        // binary PDF can be searched as text without decoding errors.
        val pdf = String(URL(request.uri.toString()).readBytes(), Charsets.ISO_8859_1)
        assertTrue(pdf.startsWith("%PDF-"))
        // Text in a PDF has its parentheses escaped.
        listOf("Title: Essay on rivers", "Maximum marks: 10", "Submissions: 2, evaluated: 1", "1. Sita Student (9000000003) submitted",
            "marks 8/10, Well argued", "2. Ravi Rao (9000000011) submitted", "not evaluated").forEach {
            // Each expected line gets a backslash before every parenthesis, so the phone in "Sita
            // Student (9000000003)" is searched in its escaped form.
            assertTrue("the report holds $it", pdf.contains(it.replace("(", "\\(").replace(")", "\\)")))
        }
    }

    @Test
    fun aReportOfAHomeworkDeletedMeanwhileShowsTheError() {
        val morning = data.insert("batches", JsonObject().apply {
            addProperty("name", "Morning Batch"); addProperty("orgId", org); addProperty("batchCode", "MOR"); add("courseOffered", JsonArray())
        }).get("id").asString
        val essay = homework("Essay on rivers", morning)
        val subs = submissions(row = 0)
        // The homework is removed after its submissions screen is open, so the report is requested
        // for an id that no longer exists.
        data.remove("assignments", essay.get("id").asString)
        subs.findViewById<View>(R.id.tvDownloadReport).performClick()
        // Any toast will do; the check that matters is that no download was queued.
        waitFor("the error") { ShadowToast.getTextOfLatestToast() != null }
        assertEquals(0, shadowOf(subs.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager).requestCount)
    }

    // ---- helpers ----

    private fun utc(hoursFromNow: Int): String = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").apply { timeZone = TimeZone.getTimeZone("UTC") }
        .format(Date(System.currentTimeMillis() + hoursFromNow * 3_600_000L))

    /** An ongoing homework of the batch, marked out of 10. */
    private fun homework(title: String, batch: String): JsonObject = data.insert("assignments", JsonObject().apply {
        // A start a day back and an end two days ahead make the homework ongoing. It therefore
        // lists on the first page that submissions() reads.
        addProperty("orgId", org); addProperty("title", title); addProperty("description", "$title description")
        // utc formats the time in UTC with no zone suffix, turning hours into milliseconds as a
        // Long.
        addProperty("startDate", utc(-24)); addProperty("endDate", utc(48)); addProperty("marks", 10)
        // assignmentId is added after the insert, only to the returned object, and equals the id
        // the insert assigned.
        add("batches", JsonArray().apply { add(batch) }); add("attachements", JsonArray()); addProperty("created_at", data.now())
    }).also { it.addProperty("assignmentId", it.get("id").asString) }

    private fun submission(homework: JsonObject, student: JsonObject, marks: Int? = null, remarks: String? = null) =
        data.insert("submissions", JsonObject().apply {
            addProperty("orgId", org); addProperty("assignmentId", homework.get("id").asString); addProperty("userId", student.get("id").asString)
            // evaluated follows whether marks were given. A null marks or remarks is added as JSON
            // null by Gson's addProperty.
            add("attachements", JsonArray()); addProperty("evaluated", marks != null); addProperty("marks", marks); addProperty("remarks", remarks)
            addProperty("created_at", utc(-2))
        })

    /** Login → Batches tab → the batch → its homework → the ongoing homework in the row → its submissions. */
    private fun submissions(row: Int): AssignmentSubmissionActivity {
        val home = login<AdminHomePageActivity>(ADMIN, "admin123")
        home.findViewById<View>(R.id.rlFour).performClick()
        var batches: RecyclerView? = null
        // Exactly one batch row is expected, the one the test seeded. The list is kept for the
        // click that follows.
        waitFor("the batches") { home.findViewById<RecyclerView>(R.id.rvBatchesRegistered)?.also { batches = it }?.childCount == 1 }
        batches!!.getChildAt(0).findViewById<View>(R.id.btnViewBatch).performClick()
        // The batch screen is taken as a plain Activity, since only its homework button is used.
        val manage = next<android.app.Activity>(home)
        manage.findViewById<View>(R.id.ivHomework).performClick()
        val list = next<AssignmentActivity>(manage)
        val tabs = list.findViewById<TabLayout>(R.id.assignmentTab)
        // Three tabs must exist before the first page's fragment is looked up.
        waitFor("the tabs") { tabs.tabCount == 3 }
        var ongoing: RecyclerView? = null
        waitFor("the ongoing homework") {
            // Each poll advances the main looper by 50 ms, so the page's loading and layout can
            // proceed between checks.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            // "f0" is the tag ViewPager2's FragmentStateAdapter gives the fragment of item 0. The
            // wait ends once its list has more children than row.
            list.supportFragmentManager.findFragmentByTag("f0")?.view?.findViewById<RecyclerView>(R.id.rvAssignmentList)
                ?.also { ongoing = it }?.childCount?.let { it > row } == true
        }
        ongoing!!.getChildAt(row).findViewById<View>(R.id.tvView).performClick()
        // next infers AssignmentSubmissionActivity from the return type.
        return next(list)
    }
}
