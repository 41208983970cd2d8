/*
 * Exercises the admin's quiz screens end to end. Quizzes and attempts are written straight into
 * the `data` tables, the admin logs in, and the tests click through AdminQuizActivity's five
 * status pages, the per-quiz QuizActionsActivity, live tracking and resuming attempts. Each test
 * checks both the views and the stored records afterwards. Every test reaches the screens through
 * openQuizzes, and openActions builds on it, so the login and the wait for all five attached pages
 * always come before any page is read. A @Before step empties the process-wide EventBus and
 * realtime database first.
 */
package com.talnenia.connect.quiz

import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.connect.talnenia.R
import com.google.android.material.tabs.TabLayout
import com.google.firebase.database.FirebaseDatabase
import com.google.gson.JsonObject
import com.talnenia.connect.AppTest
import com.talnenia.connect.admin.views.main.activity.AdminHomePageActivity
import com.talnenia.connect.admin.views.quiz.activity.AdminQuizActivity
import com.talnenia.connect.admin.views.quiz.activity.QuizActionsActivity
import com.talnenia.connect.admin.views.quiz.activity.QuizLiveTrackActivity
import com.talnenia.connect.admin.views.quiz.activity.ResumeAttemptsActivity
import com.talnenia.connect.admin.views.quiz.fragment.MobileLiveTrackFragment
import com.talnenia.connect.admin.views.quiz.fragment.QuizCompletedFragment
import com.talnenia.connect.admin.views.quiz.fragment.QuizDeletedFragment
import com.talnenia.connect.admin.views.quiz.fragment.QuizDraftFragment
import com.talnenia.connect.admin.views.quiz.fragment.QuizOngoingFragment
import com.talnenia.connect.admin.views.quiz.fragment.QuizUpcomingFragment
import com.talnenia.connect.admin.views.quiz.fragment.WebLiveTrackFragment
import com.sasank.roundedhorizontalprogress.RoundedHorizontalProgressBar
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.shadows.ShadowToast

/**
 * The admin's quizzes, from the dashboard's quiz card. Quizzes are put into the stand-in's "quizzes" table (nothing in
 * the app creates them) with fixed dates far in the past or future, so their status doesn't depend on the clock or
 * the time zone; the screen shows each time 5:30 h after the stored one whatever the zone.
 */
class AdminQuizTest : AppTest() {

    /**
     * Id of the seeded organisation, read again on each access. quiz() files quizzes under it by
     * default, and the tests compare stored orgId values against it.
     */
    private val org get() = data.organisation.get("id").asString

    @Before
    fun freshBusAndDatabase() {
        // Both are process-wide: subscribers and listeners of earlier tests' screens would hear this test's events.
        EventBus::class.java.getDeclaredField("defaultInstance").apply { isAccessible = true }.set(null, null)
        // Writing null at the root removes every node, so quizLiveStats starts empty for the
        // live-track test.
        FirebaseDatabase.getInstance().reference.setValue(null)
    }

    @Test
    fun browsesTheOrganisationsQuizzesByStatus() {
        // The ongoing slot runs from 2001 to 2099, so any current clock falls inside it.
        quiz("Algebra Live", ONGOING_START, ONGOING_END)
        quiz("Geometry Live", ONGOING_START, ONGOING_END)
        quiz("Physics Mock", "2098-01-15T10:00:00", "2098-01-15T11:00:00")
        quiz("Chemistry Mock", "2098-02-16T09:15:00", "2098-02-16T10:45:00")
        // A window wholly in 2001 is already over, so this quiz is Completed.
        quiz("History Test", "2001-01-15T09:00:00", "2001-01-15T10:00:00")
        // With both times null, the quiz can only be placed by its draft flag.
        quiz("Unfinished Draft", null, null, "draft" to true)
        // Its past dates alone would make it Completed, yet it must show only under Deleted: the
        // deleted flag outranks the dates.
        quiz("Old Quiz", PAST_START, PAST_END, "deleted" to true)
        // This quiz has the same ongoing dates but another orgId, and it must appear on no page,
        // so every list is filtered by the admin's organisation.
        quiz("Other Institute Quiz", ONGOING_START, ONGOING_END, org = "another-org")

        val quizzes = openQuizzes().second
        val tabs = quizzes.findViewById<TabLayout>(R.id.quizTab)
        // The tab order is fixed, so page positions can be relied on.
        assertEquals(listOf("Ongoing", "Upcoming", "Completed", "Deleted", "Draft"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text })
        assertEquals(listOf("Algebra Live", "Geometry Live"), titles(quizzes.page<QuizOngoingFragment>()))
        // The expected order is both insertion order and start-time order (January before
        // February), so either sort passes.
        assertEquals(listOf("Physics Mock", "Chemistry Mock"), titles(quizzes.page<QuizUpcomingFragment>()))
        assertEquals(listOf("History Test"), titles(quizzes.page<QuizCompletedFragment>()))
        assertEquals(listOf("Old Quiz"), titles(quizzes.page<QuizDeletedFragment>()))
        assertEquals(listOf("Unfinished Draft"), titles(quizzes.page<QuizDraftFragment>()))

        val upcoming = rows(quizzes.page<QuizUpcomingFragment>())
        // Worked: stored 10:00 to 11:00 on 15 Jan shows as 15:30 to 16:30, in the format "HH:mm
        // hrs,dd MMM, yyyy".
        assertEquals("15:30 hrs,15 Jan, 2098 - 16:30 hrs,15 Jan, 2098", upcoming[0].text(R.id.tvQuizTime))
        // 09:15 plus 5:30 gives 14:45, and 10:45 plus 5:30 gives 16:15.
        assertEquals("14:45 hrs,16 Feb, 2098 - 16:15 hrs,16 Feb, 2098", upcoming[1].text(R.id.tvQuizTime))
        // The row button's label depends on the page: Delete on Upcoming and Draft, Clone on
        // Completed, Restore on Deleted.
        assertEquals(listOf("Delete", "Delete"), upcoming.map { it.text(R.id.btnViewQuiz) })
        assertEquals("Clone", rows(quizzes.page<QuizCompletedFragment>())[0].text(R.id.btnViewQuiz))
        val deleted = rows(quizzes.page<QuizDeletedFragment>())[0]
        assertEquals("Restore", deleted.text(R.id.btnViewQuiz))
        // Deleted rows hide their schedule line.
        assertEquals(View.GONE, deleted.findViewById<View>(R.id.tvQuizTime).visibility)
        assertEquals("Delete", rows(quizzes.page<QuizDraftFragment>())[0].text(R.id.btnViewQuiz))

        // Turned, each page shows its quizzes again.
        val turned = turn(quizzes)
        // After the turn, pages() can return more than one Ongoing instance. The wait therefore
        // accepts any of them holding both quizzes; after that, page() reads the newest one.
        waitFor("the turned pages") { turned.pages<QuizOngoingFragment>().any { titles(it).size == 2 } }
        assertEquals(listOf("Algebra Live", "Geometry Live"), titles(turned.page<QuizOngoingFragment>()))
        assertEquals(listOf("Physics Mock", "Chemistry Mock"), titles(turned.page<QuizUpcomingFragment>()))
        assertEquals(listOf("History Test"), titles(turned.page<QuizCompletedFragment>()))
        assertEquals(listOf("Old Quiz"), titles(turned.page<QuizDeletedFragment>()))
        assertEquals(listOf("Unfinished Draft"), titles(turned.page<QuizDraftFragment>()))
    }

    @Test
    fun deletesAnUpcomingAndADraftQuizAndRestoresADeletedOne() {
        // All three dated quizzes share one future slot. Physics and Chemistry both land on
        // Upcoming, and Old Quiz returns there once restored.
        val physics = quiz("Physics Mock", FUTURE_START, FUTURE_END)
        quiz("Chemistry Mock", FUTURE_START, FUTURE_END)
        val draft = quiz("Unfinished Draft", null, null, "draft" to true)
        val old = quiz("Old Quiz", FUTURE_START, FUTURE_END, "deleted" to true)
        val quizzes = openQuizzes().second

        rows(quizzes.page<QuizUpcomingFragment>())[0].findViewById<View>(R.id.btnViewQuiz).performClick()
        // Deleting from Upcoming asks through a dialog tagged "Delete Batch", deleting a draft
        // through one tagged "Delete Quiz". confirm() waits for the tagged dialog's view before
        // clicking.
        confirm(quizzes, "Delete Batch", R.id.btnDelete)
        // The wait ends only when the Deleted page has reloaded, which shows the action refreshes
        // pages other than the one clicked.
        waitFor("the upcoming quiz deleted") { titles(quizzes.page<QuizDeletedFragment>()) == listOf("Physics Mock", "Old Quiz") }
        assertEquals("Quiz deleted successfully", ShadowToast.getTextOfLatestToast())
        // The record still exists with deleted set to true, so deleting sets a flag rather than
        // removing the quiz.
        assertTrue(record(physics).get("deleted").asBoolean)
        assertEquals(listOf("Chemistry Mock"), titles(quizzes.page<QuizUpcomingFragment>()))

        rows(quizzes.page<QuizDraftFragment>())[0].findViewById<View>(R.id.btnViewQuiz).performClick()
        confirm(quizzes, "Delete Quiz", R.id.btnDelete)
        waitFor("the draft deleted") { titles(quizzes.page<QuizDraftFragment>()).isEmpty() && titles(quizzes.page<QuizDeletedFragment>()).size == 3 }
        // The two delete paths pin different toast wordings.
        assertEquals("Quiz Delete Successfully", ShadowToast.getTextOfLatestToast())
        assertTrue(record(draft).get("deleted").asBoolean)
        // With its only draft gone, the Draft page switches to its empty state.
        assertEquals(View.VISIBLE, quizzes.page<QuizDraftFragment>().requireView().findViewById<View>(R.id.llnoDraftQuiz).visibility)

        rows(quizzes.page<QuizDeletedFragment>()).first { it.text(R.id.tvQuizTitle) == "Old Quiz" }.findViewById<View>(R.id.btnViewQuiz).performClick()
        // Restore has no confirmation: one click moves the quiz back to Upcoming, after Chemistry.
        waitFor("the deleted quiz restored") { titles(quizzes.page<QuizUpcomingFragment>()) == listOf("Chemistry Mock", "Old Quiz") }
        assertEquals("Quiz restored successfully", ShadowToast.getTextOfLatestToast())
        // Restoring writes deleted back to false instead of dropping the field.
        assertFalse(record(old).get("deleted").asBoolean)
        assertEquals(listOf("Physics Mock", "Unfinished Draft"), titles(quizzes.page<QuizDeletedFragment>()))
    }

    @Test
    fun cancellingTheConfirmationDeletesNothing() {
        val physics = quiz("Physics Mock", FUTURE_START, FUTURE_END)
        val draft = quiz("Unfinished Draft", null, null, "draft" to true)
        val quizzes = openQuizzes().second

        rows(quizzes.page<QuizUpcomingFragment>())[0].findViewById<View>(R.id.btnViewQuiz).performClick()
        confirm(quizzes, "Delete Batch", R.id.btnCancel)
        rows(quizzes.page<QuizDraftFragment>())[0].findViewById<View>(R.id.btnViewQuiz).performClick()
        confirm(quizzes, "Delete Quiz", R.id.btnCancel)
        // Waits until both dialogs are dismissed, so the record checks run after the cancels have
        // been handled.
        waitFor { quizzes.supportFragmentManager.fragments.none { it is DialogFragment } }

        // has("deleted") being false means a cancel writes no deleted field at all, not even
        // false.
        assertFalse(record(physics).has("deleted"))
        assertFalse(record(draft).has("deleted"))
        assertEquals(listOf("Physics Mock"), titles(quizzes.page<QuizUpcomingFragment>()))
        assertEquals(listOf("Unfinished Draft"), titles(quizzes.page<QuizDraftFragment>()))
    }

    @Test
    fun clonesACompletedQuizWhoseCopyIsADraftOnTheNextVisit() {
        quiz("Geography Test", PAST_START, PAST_END)
        val history = quiz("History Test", PAST_START, PAST_END)
        val (home, quizzes) = openQuizzes()

        // Row 1 is History Test. Geography in row 0 shows that the clone copies the row that was
        // clicked, not the first one.
        rows(quizzes.page<QuizCompletedFragment>())[1].findViewById<View>(R.id.btnViewQuiz).performClick()
        // Cloning needs no confirmation. The wait is for the table to grow from two rows to three.
        waitFor("the copy") { data.table("quizzes").size == 3 }
        val copy = data.table("quizzes").last()
        assertEquals("History Test", copy.get("name").asString)
        // clonedFrom holds the source quiz's id, the one returned by quiz().
        assertEquals(history, copy.get("clonedFrom").asString)
        assertEquals(org, copy.get("orgId").asString)

        quizzes.finish()
        home.findViewById<View>(R.id.cdQuizzes).performClick()
        // The copy is only listed on a new visit, so the screen is finished and reopened from the
        // dashboard card, which gives a fresh AdminQuizActivity that loads again.
        val again = next<AdminQuizActivity>(home)
        waitFor("the copy listed") { titles(again.page<QuizDraftFragment>()) == listOf("History Test") }
        // The source stays in Completed: cloning does not move it.
        assertEquals(listOf("Geography Test", "History Test"), titles(again.page<QuizCompletedFragment>()))
    }

    @Test
    fun managesAnOngoingQuizAndClonesIt() {
        quiz("Algebra Live", ONGOING_START, ONGOING_END)
        val geometry = quiz("Geometry Live", ONGOING_START, ONGOING_END)
        // Row 1 of the Ongoing page is Geometry Live.
        val actions = openActions(1)

        assertEquals("Manage Quiz", actions.text(R.id.tvAdminToolbarHeading))
        assertEquals("Geometry Live", actions.text(R.id.tvQuizTitle))
        // The instruction text is the one quiz() stores, "Read each question of " followed by the
        // name.
        assertEquals("Read each question of Geometry Live", actions.text(R.id.tvInstruction))
        // An ongoing quiz offers no delete icon.
        assertEquals(View.GONE, actions.findViewById<View>(R.id.imgDelete).visibility)

        actions.findViewById<View>(R.id.llCloneQuiz).performClick()
        waitFor("the clone") { ShadowToast.getTextOfLatestToast() == "Quiz cloned successfully" }
        assertEquals(geometry, data.table("quizzes").last().get("clonedFrom").asString)
        // Two seeded quizzes plus the copy.
        assertEquals(3, data.table("quizzes").size)

        // A quiz that is gone by the time of the clone shows the clone's error.
        data.remove("quizzes", geometry)
        // The open screen still holds Geometry's id after its record is removed, so this second
        // clone has no source to copy.
        actions.findViewById<View>(R.id.llCloneQuiz).performClick()
        waitFor("the error") { ShadowToast.getTextOfLatestToast() == "Error while cloning quiz" }
        // Algebra and the first copy remain; the failed clone adds nothing.
        assertEquals(2, data.table("quizzes").size)
    }

    @Test
    fun tracksAnOngoingQuizLiveFromTheRealtimeDatabase() {
        val algebra = quiz("Algebra Live", ONGOING_START, ONGOING_END)
        // Live figures come from the realtime database under quizLiveStats/<quizId>, not from the
        // `data` tables.
        val stats = FirebaseDatabase.getInstance().getReference("quizLiveStats")
        // Entries under another quiz's id must not count toward this quiz.
        stats.child("other-quiz").setValue(mapOf("u9" to listOf(student("Nobody Else", true, "web"))))
        val actions = openActions(0)
        actions.findViewById<View>(R.id.llLiveTrack).performClick()
        val live = next<QuizLiveTrackActivity>(actions)
        // Nothing is stored under this quiz yet, so the empty state shows.
        waitFor("the empty state") { live.findViewById<View>(R.id.llnoLiveTrack).visibility == View.VISIBLE }
        assertEquals("Live Track", live.text(R.id.tvAdminToolbarHeading))

        // Students start the quiz while the screen is open: it follows what the database holds under the quiz.
        stats.child(algebra).setValue(mapOf(
            "u1" to listOf(student("Sita Student", true, "web")),
            "u2" to listOf(student("Ravi Kumar", false, "android")),
            "u3" to listOf(student("Meena Rao", false, "web")),
            "u4" to listOf(student("Arjun Das", true, "ios")),
        ))
        // Worked: Sita and Arjun have finished, so 2 of 4 gives 50.0%. The Web list holds the two
        // entries typed web, Sita and Meena.
        waitFor("the live figures") { live.text(R.id.tvProgressPercent) == "50.0%" && live.pages<WebLiveTrackFragment>().any { rows(it, R.id.rvWebList).size == 2 } }
        assertEquals(View.GONE, live.findViewById<View>(R.id.llnoLiveTrack).visibility)
        assertEquals("50.0 % students have completed the quiz", live.text(R.id.tvProgressDetail))
        assertEquals(50, live.findViewById<RoundedHorizontalProgressBar>(R.id.progress_bar_1).progress)
        val tabs = live.findViewById<TabLayout>(R.id.liveTrackTab)
        assertEquals(listOf("Web", "Mobile"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text })
        assertEquals(listOf("Sita Student" to "Finished", "Meena Rao" to "Unfinished"),
            rows(live.page<WebLiveTrackFragment>(), R.id.rvWebList).map { it.text(R.id.tvStudentTitle) to it.text(R.id.btnViewStudent) })
        // Selecting the Mobile tab makes its page create and lay out its list.
        tabs.getTabAt(1)!!.select()
        waitFor("the mobile list") { live.pages<MobileLiveTrackFragment>().any { rows(it, R.id.rvMobileList).size == 2 } }
        // Both android and ios entries belong on the Mobile tab.
        assertEquals(listOf("Ravi Kumar" to "Unfinished", "Arjun Das" to "Finished"),
            rows(live.page<MobileLiveTrackFragment>(), R.id.rvMobileList).map { it.text(R.id.tvStudentTitle) to it.text(R.id.btnViewStudent) })

        // Flips only Meena's single entry, at index 0 of her list. With 3 of 4 finished the figure
        // becomes 75.0%, which shows the screen keeps listening after its first load.
        stats.child("$algebra/u3/0/finished").setValue(true)
        waitFor("the update") { live.text(R.id.tvProgressPercent) == "75.0%" }
        // The progress bar takes the whole-number percentage.
        assertEquals(75, live.findViewById<RoundedHorizontalProgressBar>(R.id.progress_bar_1).progress)

        // Turned, the screen shows the same students again.
        val turned = turn(live)
        // After the turn, the new screen must read the database again and show the updated
        // figures, not the first snapshot.
        waitFor("the turned screen") { turned.text(R.id.tvProgressPercent) == "75.0%" && turned.pages<WebLiveTrackFragment>().any { rows(it, R.id.rvWebList).size == 2 } }
        assertEquals(listOf("Sita Student" to "Finished", "Meena Rao" to "Finished"),
            rows(turned.page<WebLiveTrackFragment>(), R.id.rvWebList).map { it.text(R.id.tvStudentTitle) to it.text(R.id.btnViewStudent) })
    }

    @Test
    fun resumesOneStudentsAttemptAndThenAll() {
        val algebra = quiz("Algebra Live", ONGOING_START, ONGOING_END)
        val other = quiz("Geometry Live", ONGOING_START, ONGOING_END)
        // Ravi is created in the admin's organisation; Sita is the seeded student, found by phone.
        val ravi = data.account(org, "Ravi Kumar", "9000000004", "ravi123", 1).get("id").asString
        val sita = data.table("users").first { it.get("phone").asString == STUDENT }.get("id").asString
        // Every attempt starts finished. The checks below read these objects again after the
        // screen acts, so they rely on insert returning the stored record itself.
        val sitaAttempt = attempt(algebra, sita)
        val raviAttempt = attempt(algebra, ravi)
        // Sita's attempt on the other quiz must stay untouched, even by Resume all.
        val elsewhere = attempt(other, sita)

        val actions = openActions(0)
        actions.findViewById<View>(R.id.llResumeAttempts).performClick()
        val resume = next<ResumeAttemptsActivity>(actions)
        val list = resume.findViewById<RecyclerView>(R.id.rvStudentsList)
        // Only the two attempts on Algebra are listed.
        waitFor("the attempts") { rows(list).size == 2 }
        assertEquals(listOf("Sita Student" to "Resume", "Ravi Kumar" to "Resume"), rows(list).map { it.text(R.id.tvStudentTitle) to it.text(R.id.btnViewStudent) })
        // Each row's badge is the first letter of the student's name.
        assertEquals(listOf("S", "R"), rows(list).map { it.text(R.id.tvStudentLetter) })

        // Row 1 is Ravi's attempt.
        rows(list)[1].findViewById<View>(R.id.btnViewStudent).performClick()
        waitFor("the resume") { ShadowToast.getTextOfLatestToast() == "Resumed Successfully" }
        assertFalse(raviAttempt.get("finished").asBoolean)
        // Resuming one row clears finished on that attempt only.
        assertTrue(sitaAttempt.get("finished").asBoolean)

        // Clears the earlier toast, because Resume all shows the same message and would otherwise
        // satisfy the wait at once.
        ShadowToast.reset()
        resume.findViewById<View>(R.id.tvResumeAll).performClick()
        waitFor("the resume of all") { ShadowToast.getTextOfLatestToast() == "Resumed Successfully" }
        assertFalse(sitaAttempt.get("finished").asBoolean)
        // Resume all both clears finished and sets resumed on every attempt of this quiz.
        assertTrue(sitaAttempt.get("resumed").asBoolean)
        assertTrue(elsewhere.get("finished").asBoolean)
    }

    @Test
    fun aQuizWithoutAttemptsHasNothingToResume() {
        quiz("Algebra Live", ONGOING_START, ONGOING_END)
        val actions = openActions(0)
        actions.findViewById<View>(R.id.llResumeAttempts).performClick()
        val resume = next<ResumeAttemptsActivity>(actions)
        // With no attempts on the quiz, the screen switches to its empty state and leaves the list
        // without rows.
        waitFor("the empty state") { resume.findViewById<View>(R.id.llNoAttempts).visibility == View.VISIBLE }
        assertTrue(rows(resume.findViewById<RecyclerView>(R.id.rvStudentsList)).isEmpty())
    }

    // ---- helpers ----

    private fun quiz(name: String, start: String?, end: String?, vararg flags: Pair<String, Boolean>, org: String = this.org): String =
        data.insert("quizzes", JsonObject().apply {
            // Inserts a quiz and returns its generated id. A null start or end is stored as a JSON
            // null, and the org argument can file the quiz under another organisation.
            addProperty("name", name); addProperty("instructions", "Read each question of $name"); addProperty("orgId", org)
            addProperty("scheduleStart", start); addProperty("scheduleEnd", end)
            // Each flag becomes a boolean field, such as draft or deleted.
            flags.forEach { addProperty(it.first, it.second) }
        }).get("id").asString

    /**
     * Reads the quiz's current stored record, so it reflects what the screens have written since.
     */
    private fun record(id: String) = data.get("quizzes", id)

    /**
     * Attempts belong to the admin's organisation and start finished.
     */
    private fun attempt(quizId: String, userId: String) = data.insert("attempts", JsonObject().apply {
        addProperty("orgId", org); addProperty("quizId", quizId); addProperty("userId", userId); addProperty("finished", true)
    })

    /**
     * One entry of a user's list under quizLiveStats. A type of web counts on the Web tab; android
     * and ios count on the Mobile tab.
     */
    private fun student(name: String, finished: Boolean, type: String) = mapOf("finished" to finished, "name" to name, "type" to type)

    /** Logs the admin in and opens the quizzes from the dashboard; waits for the five pages. */
    private fun openQuizzes(): Pair<AdminHomePageActivity, AdminQuizActivity> {
        val home = login<AdminHomePageActivity>(ADMIN, "admin123")
        home.findViewById<View>(R.id.cdQuizzes).performClick()
        val quizzes = next<AdminQuizActivity>(home)
        // Counts only fragments whose views are attached, so 5 means every status page is laid
        // out, not merely created.
        waitFor("the quiz pages") { quizzes.supportFragmentManager.fragments.count { it.view?.isAttachedToWindow == true } == 5 }
        return home to quizzes
    }

    /** The actions of the ongoing quiz in the given row. */
    private fun openActions(row: Int): QuizActionsActivity {
        val quizzes = openQuizzes().second
        // The ongoing list loads after the pages attach, so the wait is for the requested row to
        // exist.
        waitFor("the ongoing quizzes") { rows(quizzes.page<QuizOngoingFragment>()).size > row }
        rows(quizzes.page<QuizOngoingFragment>())[row].findViewById<View>(R.id.btnViewQuiz).performClick()
        // The activity type is inferred from the return type.
        return next(quizzes)
    }

    private fun confirm(activity: AppCompatActivity, tag: String, button: Int) {
        // The safe cast turns a missing tag, or a fragment that is not a dialog, into a null that
        // keeps the wait going.
        waitFor("the confirmation") { (activity.supportFragmentManager.findFragmentByTag(tag) as? DialogFragment)?.view != null }
        activity.supportFragmentManager.findFragmentByTag(tag)!!.requireView().findViewById<View>(button).performClick()
    }

    /** The page of this type that is on screen now (a reload replaces the pages). */
    private inline fun <reified F : Fragment> AppCompatActivity.page(): F = pages<F>().last()
    /**
     * Only fragments with views attached to the window count, so instances still held by the
     * manager without a shown view are skipped.
     */
    private inline fun <reified F : Fragment> AppCompatActivity.pages(): List<F> =
        supportFragmentManager.fragments.filterIsInstance<F>().filter { it.view?.isAttachedToWindow == true }

    /**
     * Takes the RecyclerView's current child views, which are the rows laid out now rather than
     * every adapter item.
     */
    private fun rows(list: RecyclerView): List<View> = (0 until list.childCount).map { list.getChildAt(it) }
    /**
     * Defaults to the quiz list; the live-track pages pass their own list ids.
     */
    private fun rows(page: Fragment, list: Int = R.id.rvQuiz): List<View> = rows(page.requireView().findViewById<RecyclerView>(list))
    private fun titles(page: Fragment) = rows(page).map { it.text(R.id.tvQuizTitle) }
    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun AppCompatActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    companion object {
        // ONGOING brackets any current date; FUTURE lies in 2098 and PAST in 2002, both one hour
        // long.
        const val ONGOING_START = "2001-06-15T09:00:00"
        const val ONGOING_END = "2099-06-15T09:00:00"
        const val FUTURE_START = "2098-06-15T09:00:00"
        const val FUTURE_END = "2098-06-15T10:00:00"
        const val PAST_START = "2002-06-15T09:00:00"
        const val PAST_END = "2002-06-15T10:00:00"
    }
}
