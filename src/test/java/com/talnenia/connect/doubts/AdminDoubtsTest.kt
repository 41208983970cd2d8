/*
 * Exercises the admin's doubts screens end to end. Each test seeds subjects and doubts straight
 * into the `data` store, logs in as the admin, opens the doubts list from the home page's card,
 * and asserts on the RecyclerView rows. The `subject` and `doubt` helpers return the inserted ids,
 * so a doubt can name its subject and a test can look up the stored row afterwards. Filtering goes
 * through the resumed `FilterBottomSheet` in the fragment manager, and answering goes through
 * `AnswerDoubtActivity`, reached from a row's answer button. Screens fill in after they open, so
 * checks poll with `waitFor` until the expected state shows.
 */
package com.talnenia.connect.doubts

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.RadioButton
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.connect.talnenia.R
import com.google.android.material.textfield.TextInputEditText
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.talnenia.connect.AppTest
import com.talnenia.connect.admin.views.doubts.AdminDoubtsActivity
import com.talnenia.connect.admin.views.doubts.AnswerDoubtActivity
import com.talnenia.connect.admin.views.doubts.FilterBottomSheet
import com.talnenia.connect.admin.views.main.activity.AdminHomePageActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import java.io.File

/**
 * The admin's doubts, from the dashboard's doubts card. Subjects and doubts are put into the stand-in (nothing on the
 * admin side creates them): a doubt names its subject by id and its chapter by name.
 * A tall screen keeps every row of the lists laid out.
 */
@Config(qualifiers = "w411dp-h2000dp")
class AdminDoubtsTest : AppTest() {

    /**
     * The organisation id is read on each access. It scopes every inserted row and the expected
     * row counts.
     */
    private val org get() = data.organisation.get("id").asString
    /**
     * Looks up a user's id by phone. `first` throws if no user has that phone.
     */
    private fun userId(phone: String) = data.table("users").first { it.get("phone").asString == phone }.get("id").asString

    @Test
    fun browsesTheOrganisationsDoubts() {
        // Holds the id returned by the insert, not the subject's name.
        val physics = subject("Physics", "Optics", "Motion")
        doubt("Why is the sky blue?", physics, "Optics", visits = 12, answers = 1)
        doubt("What is inertia?", physics, "Motion", visits = 3, image = server.baseUrl + "files/1/inertia.png")
        doubt("How do I factor x^2 - 1?", subject("Mathematics", "Algebra"), "Algebra", visits = 5, answers = 2)
        // This doubt belongs to another organisation. The three-item list asserted below shows it
        // is left out, and `openDoubts` waits for only the three rows of this organisation.
        doubt("A doubt of another institute", physics, "Optics", org = "another-org")

        val doubts = openDoubts()
        assertEquals("Doubts", doubts.findViewById<TextView>(R.id.tvAdminToolbarHeading).text.toString())
        val rows = rows(doubts.findViewById(R.id.rvAdminDoubts))
        // Rows come out in insertion order.
        assertEquals(listOf("Why is the sky blue?", "What is inertia?", "How do I factor x^2 - 1?"), questions(doubts))
        // Every row shows one asker, because `doubt` always sets `askedBy` to the STUDENT user.
        assertEquals(listOf("Sita Student"), rows.map { it.text(R.id.tvUserNameTwo) }.distinct())
        assertEquals(listOf("12 Views", "3 Views", "5 Views"), rows.map { it.text(R.id.tv_viewCount) })
        // The count is the size of the seeded `solutions` array. The default of 0 answers renders
        // as "0 Answered".
        assertEquals(listOf("1 Answered", "0 Answered", "2 Answered"), rows.map { it.text(R.id.tvReplyCount) })
        // Only the doubt seeded with a non-empty image shows its image view. An empty image string
        // leaves it GONE.
        assertEquals(listOf(View.GONE, View.VISIBLE, View.GONE), rows.map { it.findViewById<View>(R.id.imgDoubt).visibility })
    }

    @Test
    fun filtersDoubtsBySubjectChapterAndAnsweredState() {
        val physics = subject("Physics", "Optics", "Motion")
        doubt("Why is the sky blue?", physics, "Optics", answers = 1)
        doubt("Why do lenses bend light?", physics, "Optics")
        doubt("What is inertia?", physics, "Motion")
        doubt("How do I factor x^2 - 1?", subject("Mathematics", "Algebra"), "Algebra", answers = 2)
        val doubts = openDoubts()

        // `openFilter` returns only once the sheet's subject list has rows.
        val sheet = openFilter(doubts)
        assertEquals(listOf("Physics", "Mathematics"), items(sheet, R.id.rvFilterSubjects))
        pick(sheet, R.id.rvFilterSubjects, "Physics")
        // Chapters fill in only after a subject is picked, so the test waits for them.
        waitFor("the chapters") { items(sheet, R.id.rvFilterChapters) == listOf("Optics", "Motion") }
        pick(sheet, R.id.rvFilterChapters, "Optics")
        sheet.requireView().findViewById<RadioButton>(R.id.rbUnanswered).performClick()
        sheet.requireView().findViewById<View>(R.id.btnApplyFilter).performClick()
        // Optics plus Unanswered: of the two Optics doubts, the one with 1 answer drops out and
        // the one with 0 stays.
        waitFor { questions(doubts) == listOf("Why do lenses bend light?") }

        // The sheet opens again on the choices made; a subject alone keeps all its chapters.
        val again = openFilter(doubts)
        // The reopened sheet already lists Physics's chapters, so the earlier subject choice was
        // kept.
        waitFor("the chapters") { items(again, R.id.rvFilterChapters) == listOf("Optics", "Motion") }
        assertTrue(again.requireView().findViewById<RadioButton>(R.id.rbUnanswered).isChecked)
        pick(again, R.id.rvFilterSubjects, "Physics")
        again.requireView().findViewById<View>(R.id.btnApplyFilter).performClick()
        // Physics has three doubts; the answered one drops out, leaving the two with no solutions,
        // in insertion order.
        waitFor { questions(doubts) == listOf("Why do lenses bend light?", "What is inertia?") }

        val clear = openFilter(doubts)
        clear.requireView().findViewById<View>(R.id.btnClearFilter).performClick()
        // Clearing brings back all 4 doubts of the organisation.
        waitFor { questions(doubts).size == 4 }
        val third = openFilter(doubts)
        // Answered keeps the doubts with 1 and 2 solutions and drops the two with none.
        third.requireView().findViewById<RadioButton>(R.id.rbAnswered).performClick()
        third.requireView().findViewById<View>(R.id.btnApplyFilter).performClick()
        waitFor { questions(doubts) == listOf("Why is the sky blue?", "How do I factor x^2 - 1?") }
    }

    @Test
    fun filteringWithNoDoubtsLoadedSaysSo() {
        // A subject is seeded so the sheet's subject list has a row and `openFilter` can finish
        // waiting. No doubts are seeded.
        subject("Physics", "Optics")
        val doubts = openDoubts()
        val sheet = openFilter(doubts)
        sheet.requireView().findViewById<View>(R.id.btnApplyFilter).performClick()
        assertEquals("No doubts available in the list!", ShadowToast.getTextOfLatestToast())
        assertTrue(questions(doubts).isEmpty())
    }

    @Test
    fun answersADoubtWithTextAndAnImage() {
        val physics = subject("Physics", "Optics")
        doubt("Why is the sky blue?", physics, "Optics")
        // This doubt is the second row, hence index 1 below. Its one seeded answer is listed
        // first.
        val inertia = doubt("What is inertia?", physics, "Optics", answers = 1)
        val doubts = openDoubts()
        rows(doubts.findViewById(R.id.rvAdminDoubts))[1].findViewById<View>(R.id.tv_bt_answer).performClick()
        val answer = next<AnswerDoubtActivity>(doubts)
        waitFor("the doubt") { answer.findViewById<TextView>(R.id.tvDoubtQuestion).text.toString() == "What is inertia?" }
        waitFor("its answer") { answers(answer).size == 1 }
        // The seeded answer follows the text pattern built in `doubt`.
        assertEquals("Farid Faculty" to "Answer 1 of What is inertia?", answers(answer)[0])

        // The image is picked from the gallery (storage allowed) and uploaded before the answer is posted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // Four known bytes are written so the upload can be matched byte for byte below.
        val picture = File(answer.cacheDir, "newton.png").apply { writeBytes(byteArrayOf(1, 2, 3, 4)) }
        answer.findViewById<View>(R.id.tvAttachImage).performClick()
        // With storage granted, tapping attach starts a pick request for a result.
        val pick = shadowOf(answer).nextStartedActivityForResult
        assertEquals(Intent.ACTION_PICK, pick.intent.action)
        // Hands the picked file's URI back as the gallery's result.
        shadowOf(answer).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picture)))
        waitFor("the upload") { answer.findViewById<View>(R.id.imgAnswerAttachment).visibility == View.VISIBLE }
        // `single()` requires exactly one stored file, and its bytes must be the four written
        // above.
        assertEquals(listOf(1, 2, 3, 4), data.files.values.single().map { it.toInt() })

        answer.findViewById<TextInputEditText>(R.id.etAnswer).setText("An object keeps its state of motion.")
        answer.findViewById<View>(R.id.btnPostAnswer).performClick()
        // The list grows from the one seeded answer to two.
        waitFor("the answer") { answers(answer).size == 2 }
        assertEquals("Solution posted successfully", ShadowToast.getTextOfLatestToast())
        // The new answer carries the logged-in admin's name.
        assertEquals("Asha Admin" to "An object keeps its state of motion.", answers(answer)[1])
        assertEquals(View.VISIBLE, rows(answer.findViewById(R.id.rvAnswers))[1].findViewById<View>(R.id.imgAnswer).visibility)
        // After posting, the text field is emptied and the attachment preview is hidden again.
        assertEquals("", answer.findViewById<TextInputEditText>(R.id.etAnswer).text.toString())
        assertEquals(View.GONE, answer.findViewById<View>(R.id.imgAnswerAttachment).visibility)
        // The posted solution is the last entry of the doubt's stored `solutions`.
        val stored = data.get("doubts", inertia).getAsJsonArray("solutions").last().asJsonObject
        assertEquals(userId(ADMIN), stored.get("answeredBy").asString)
        assertEquals("An object keeps its state of motion.", stored.get("solution").asString)
        // The stored image path keeps the picked file's name.
        assertTrue(stored.get("image").asString.endsWith("/newton.png"))
    }

    @Test
    fun aBlankAnswerIsNotPostedAndTheGalleryWaitsForStoragePermission() {
        val doubt = doubt("Why is the sky blue?", subject("Physics", "Optics"), "Optics")
        val doubts = openDoubts()
        rows(doubts.findViewById(R.id.rvAdminDoubts))[0].findViewById<View>(R.id.tv_bt_answer).performClick()
        val answer = next<AnswerDoubtActivity>(doubts)
        // Waits until the question has loaded before using the form.
        waitFor("the doubt") { answer.findViewById<TextView>(R.id.tvDoubtQuestion).text.isNotEmpty() }

        // A field holding only spaces gets the same error as an empty one.
        answer.findViewById<TextInputEditText>(R.id.etAnswer).setText("   ")
        answer.findViewById<View>(R.id.btnPostAnswer).performClick()
        assertEquals("Enter answer", answer.findViewById<TextInputEditText>(R.id.etAnswer).error)

        answer.findViewById<View>(R.id.tvAttachImage).performClick()
        // Storage is not granted here, so tapping attach asks for permission under request code
        // 77.
        assertEquals(77, shadowOf(answer).lastRequestedPermission.requestCode)
        // Drains every started activity and checks that none is a gallery pick.
        assertTrue(generateSequence { shadowOf(answer).nextStartedActivity }.none { it.action == Intent.ACTION_PICK })
        waitFor { true }
        // The blank answer left the doubt's `solutions` empty.
        assertTrue(data.get("doubts", doubt).get("solutions").asJsonArray.size() == 0)
    }

    // ---- helpers ----

    private fun subject(name: String, vararg chapters: String): String = data.insert("subjects", JsonObject().apply {
        // Scopes the subject to the current organisation.
        addProperty("name", name); addProperty("orgId", org)
        // Each chapter's `_id` joins the subject name and the chapter name, e.g. "Physics" and
        // "Optics" give "Physics-Optics".
        add("chapters", JsonArray().apply { chapters.forEach { c -> add(JsonObject().apply { addProperty("_id", "$name-$c"); addProperty("name", c) }) } })
    }).get("id").asString

    /**
     * By default a doubt has no visits, no answers and no image, and belongs to the current
     * organisation. It returns the stored id.
     */
    private fun doubt(question: String, subject: String, chapter: String, visits: Int = 0, answers: Int = 0, image: String = "", org: String = this.org): String =
        data.insert("doubts", JsonObject().apply {
            addProperty("orgId", org); addProperty("askedBy", userId(STUDENT)); addProperty("subject", subject)
            // `chapterId` joins the subject id passed in with the chapter name.
            addProperty("chapter", chapter); addProperty("chapterId", "$subject-$chapter"); addProperty("title", question)
            addProperty("description", question); addProperty("image", image); addProperty("visits", visits)
            addProperty("created_at", "2024-03-10T08:00:00")
            add("solutions", JsonArray().apply {
                // Adds `answers` solutions by the FACULTY user, numbered from 1; answers = 2 gives
                // "Answer 1 of …" and "Answer 2 of …".
                repeat(answers) { i -> add(JsonObject().apply { addProperty("answeredBy", userId(FACULTY)); addProperty("solution", "Answer ${i + 1} of $question"); addProperty("image", "") }) }
            })
        }).get("id").asString

    /**
     * Logs in, taps the doubts card, and waits until the list shows as many rows as this
     * organisation has doubts.
     */
    private fun openDoubts(): AdminDoubtsActivity {
        val home = login<AdminHomePageActivity>(ADMIN, "admin123")
        home.findViewById<View>(R.id.cdDoubts).performClick()
        val doubts = next<AdminDoubtsActivity>(home)
        // Only this organisation's doubts are counted. Extra rows from another organisation would
        // keep the wait from being met.
        val expected = data.inOrg("doubts", org).size
        waitFor("the doubts") { rows(doubts.findViewById(R.id.rvAdminDoubts)).size == expected }
        return doubts
    }

    /**
     * Returns the newest resumed filter sheet. `lastOrNull` skips sheets left over from earlier
     * openings.
     */
    private fun openFilter(doubts: AppCompatActivity): FilterBottomSheet {
        doubts.findViewById<View>(R.id.bt_adminDoubtFilter).performClick()
        lateinit var sheet: FilterBottomSheet
        waitFor("the filter") {
            (doubts.supportFragmentManager.fragments.lastOrNull { it is FilterBottomSheet && it.isResumed } as FilterBottomSheet?)
                ?.also { sheet = it }?.let { items(it, R.id.rvFilterSubjects).isNotEmpty() } == true
        }
        return sheet
    }

    /**
     * Reads the label of each laid-out row in one of the sheet's lists.
     */
    private fun items(sheet: FilterBottomSheet, list: Int) = rows(sheet.requireView().findViewById(list)).map { it.text(R.id.bt_filter_name) }
    /**
     * Taps the first row whose label matches. `first` throws if no row matches.
     */
    private fun pick(sheet: FilterBottomSheet, list: Int, name: String) =
        rows(sheet.requireView().findViewById(list)).first { it.text(R.id.bt_filter_name) == name }.findViewById<View>(R.id.bt_filter_name).performClick()

    /**
     * Reads the question text of each doubt row.
     */
    private fun questions(doubts: AppCompatActivity) = rows(doubts.findViewById(R.id.rvAdminDoubts)).map { it.text(R.id.tvQueAskedTwo) }
    /**
     * Pairs each answer's author name with its text.
     */
    private fun answers(answer: AppCompatActivity) = rows(answer.findViewById(R.id.rvAnswers)).map { it.text(R.id.tvUserNameTwo) to it.text(R.id.tvAnswerText) }
    /**
     * Returns only the child views the RecyclerView has laid out, not the adapter's item count.
     */
    private fun rows(list: RecyclerView): List<View> = (0 until list.childCount).map { list.getChildAt(it) }
    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()
}
