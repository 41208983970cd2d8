package com.talnenia.connect.attendance

import android.view.View
import android.widget.CheckBox
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.connect.talnenia.R
import com.google.gson.JsonArray
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.talnenia.connect.AppTest
import com.talnenia.connect.admin.views.attendance.activity.AdminAttendanceActivity
import com.talnenia.connect.admin.views.attendance.activity.AttendanceMarkActivity
import com.talnenia.connect.admin.views.main.activity.AdminHomePageActivity
import com.talnenia.connect.utils.getDate_yyyy_MM_dd
import kotlinx.android.synthetic.main.activity_admin_attendance.*
import kotlinx.android.synthetic.main.activity_attendance_mark.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * A fixed screen size keeps the number of laid-out rows stable; the scrolling test needs 14
 * students not to fit at once.
 */
@Config(qualifiers = "w400dp-h800dp")
class AttendanceTest : AppTest() {
    /**
     * Read on each use from the seeded organisation, so fixtures made in a test join that
     * organisation.
     */
    private val org get() = data.organisation.get("id").asString
    /**
     * The date key that marks compares against, computed once when the test instance is made.
     */
    private val today = System.currentTimeMillis().getDate_yyyy_MM_dd()

    /**
     * Live batches carry an explicit JSON null in deletedAt, while deleted ones carry a timestamp;
     * the first test expects the deleted batch to stay off the list.
     */
    private fun batch(name: String, deleted: Boolean = false): JsonObject = data.insert("batches", JsonObject().apply {
        addProperty("name", name)
        addProperty("orgId", org)
        if (deleted) addProperty("deletedAt", data.now()) else add("deletedAt", JsonNull.INSTANCE)
    })

    /**
     * Appends the batch id to the user's batches array, creating the array when the user has none
     * yet.
     */
    private fun joinBatch(user: JsonObject, batch: JsonObject) =
        user.add("batches", (user.get("batches") as? JsonArray ?: JsonArray()).apply { add(batch.get("id").asString) })

    /**
     * Phones are "98", then the batch id padded to 4 digits, then the index padded to 4: batch
     * "7", second student gives 9800070001.
     */
    private fun students(batch: JsonObject, vararg names: String) = names.mapIndexed { i, name ->
        data.account(org, name, "98${batch.get("id").asString.padStart(4, '0')}${i.toString().padStart(4, '0')}", "pw", 1).also { joinBatch(it, batch) }
    }

    /**
     * Ends on the batch list that the home screen's attendance card opens.
     */
    private fun batchList(phone: String, password: String): AdminAttendanceActivity {
        val home = login<AdminHomePageActivity>(phone, password)
        home.findViewById<View>(R.id.cdAttendance).performClick()
        return next(home)
    }

    /**
     * Only the rows currently laid out, not the whole adapter, so a name scrolled off screen is
     * not found.
     */
    private fun rows(rv: RecyclerView) = (0 until rv.childCount).map { rv.getChildAt(it) }
    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** Admin → dashboard's attendance card → the batch's row → the marking screen, its roster or its day's marks loaded. */
    private fun markScreen(batch: JsonObject, rowsShown: Int, list: AdminAttendanceActivity = batchList(ADMIN, "admin123")): AttendanceMarkActivity {
        // Waits for any batch to show, then clicks the row whose title matches; passing list in
        // lets a test open a second batch from the same list.
        waitFor("the batches") { list.rvBatches.childCount > 0 }
        rows(list.rvBatches).first { it.text(R.id.tvBatchTitle) == batch.get("name").asString }.performClick()
        val screen = next<AttendanceMarkActivity>(list)
        // Waits for the exact row count, so the roster or the day's marks have loaded before the
        // test goes on.
        waitFor("the students") { screen.rvStudentsList.childCount == rowsShown }
        return screen
    }

    /**
     * Throws NoSuchElementException when the named student is not laid out.
     */
    private fun row(screen: AttendanceMarkActivity, name: String) = rows(screen.rvStudentsList).first { it.text(R.id.tvStudentTitle) == name }
    private fun tick(screen: AttendanceMarkActivity, name: String) = row(screen, name).findViewById<CheckBox>(R.id.cbMarkAttendance).performClick()

    /** The marks the stand-in holds for the batch today, by student name. */
    private fun marks(batch: JsonObject) = data.table("attendance").filter { it.get("batchId").asString == batch.get("id").asString && it.get("date").asString == today }
        .associate { data.get("users", it.get("userId").asString).get("name").asString to it.get("present").asBoolean }

    /**
     * Two waits: the toast confirms the save, then the status button on the first row shows that
     * the screen has switched to edit mode.
     */
    private fun mark(screen: AttendanceMarkActivity) {
        screen.btnMarkAttendance.performClick()
        waitFor("the marks to be stored") { ShadowToast.getTextOfLatestToast()?.startsWith("Attendance marked") == true }
        waitFor("the edit mode") { screen.rvStudentsList.getChildAt(0)?.findViewById<View>(R.id.btnAttStatus)?.visibility == View.VISIBLE }
    }

    @Test
    fun anAdminPicksAmongAllLiveBatchesOfTheOrganisation() {
        val physics = batch("Physics 11")
        students(physics, "Anu Rao", "Bala Iyer")
        batch("Chemistry 12")
        batch("Old Batch", deleted = true)
        val list = batchList(ADMIN, "admin123")
        // Waits for exactly 2 rather than any, so a deleted batch showing up as a third row would
        // fail the test.
        waitFor("the batches") { list.rvBatches.childCount == 2 }
        assertEquals(listOf("Physics 11" to "2 Students", "Chemistry 12" to "0 Students"),
            rows(list.rvBatches).map { it.text(R.id.tvBatchTitle) to it.text(R.id.tvBatchStudentCount) })
        // A lower-case query is expected to match "Chemistry 12".
        list.etSearchBatch.setText("chem")
        waitFor { list.rvBatches.childCount == 1 }
        assertEquals("Chemistry 12", rows(list.rvBatches)[0].text(R.id.tvBatchTitle))
    }

    @Test
    fun aFacultySeesOnlyItsOwnBatches() {
        val mine = batch("Maths 10")
        students(mine, "Anu Rao")
        batch("Biology 10")
        // The faculty account is found by its seeded phone and joined to Maths only.
        joinBatch(data.table("users").first { it.get("phone").asString == FACULTY }, mine)
        val list = batchList(FACULTY, "faculty123")
        waitFor("the batches") { list.rvBatches.childCount > 0 }
        // Biology 10 is live but not joined, so it must not be listed.
        assertEquals(listOf("Maths 10" to "1 Students"), rows(list.rvBatches).map { it.text(R.id.tvBatchTitle) to it.text(R.id.tvBatchStudentCount) })
    }

    @Test
    fun theStudentsTickedOneByOneAreMarkedPresentAndTheDayOpensForCorrection() {
        val batch = batch("Physics 11")
        students(batch, "Anu Rao", "Bala Iyer", "Chitra Das")
        val screen = markScreen(batch, 3)
        assertEquals("Physics 11", screen.tvBatchName.text.toString())
        tick(screen, "Anu Rao")
        tick(screen, "Chitra Das")
        mark(screen)
        // The unticked student is stored as absent, not left out.
        assertEquals(mapOf("Anu Rao" to true, "Bala Iyer" to false, "Chitra Das" to true), marks(batch))
        // The count covers the whole roster, not only those present.
        assertEquals("Attendance marked for 3 students", ShadowToast.getTextOfLatestToast())
        assertEquals(listOf("Anu Rao" to "Present", "Bala Iyer" to "Absent", "Chitra Das" to "Present"),
            rows(screen.rvStudentsList).map { it.text(R.id.tvStudentTitle) to it.text(R.id.btnAttStatus) })
        // Once marked, the marking controls hide and each row shows its status instead.
        assertEquals(View.GONE, screen.btnSelectAll.visibility)
        assertEquals(View.GONE, screen.btnMarkAttendance.visibility)
    }

    @Test
    fun selectAllAndResetSetEveryoneAndATickAfterwardsStillCounts() {
        val first = batch("Physics 11")
        students(first, "Anu Rao", "Bala Iyer", "Chitra Das")
        val second = batch("Chemistry 12")
        students(second, "Dev Nair", "Esha Pal")
        val list = batchList(ADMIN, "admin123")
        // The second batch is opened later from this same list screen.
        val screen = markScreen(first, 3, list)
        screen.btnSelectAll.performClick()
        waitFor { rows(screen.rvStudentsList).all { it.findViewById<CheckBox>(R.id.cbMarkAttendance).isChecked } }
        // Select all disables itself once used.
        assertFalse(screen.btnSelectAll.isEnabled)
        // A tick after select all clears Bala Iyer's check, so Bala is stored as absent.
        tick(screen, "Bala Iyer")
        mark(screen)
        assertEquals(mapOf("Anu Rao" to true, "Bala Iyer" to false, "Chitra Das" to true), marks(first))

        val again = markScreen(second, 2, list)
        again.btnSelectAll.performClick()
        // Reset clears every check and enables select all again.
        again.btnReset.performClick()
        waitFor { rows(again.rvStudentsList).none { it.findViewById<CheckBox>(R.id.cbMarkAttendance).isChecked } }
        assertTrue(again.btnSelectAll.isEnabled)
        tick(again, "Esha Pal")
        mark(again)
        assertEquals(mapOf("Dev Nair" to false, "Esha Pal" to true), marks(second))
    }

    @Test
    fun aTickSurvivesItsRowBeingRecycledByScrolling() {
        val batch = batch("Big Batch")
        // Zero-padded names from "Student 01" to "Student 14", matched exactly by text.
        val names = (1..14).map { "Student %02d".format(it) }
        students(batch, *names.toTypedArray())
        val list = batchList(ADMIN, "admin123")
        waitFor("the batches") { list.rvBatches.childCount > 0 }
        rows(list.rvBatches)[0].performClick()
        val screen = next<AttendanceMarkActivity>(list)
        waitFor("the students") { screen.rvStudentsList.childCount > 0 }
        // Guards the premise: if all 14 rows fit, no view would be recycled and the test would
        // prove nothing.
        assertTrue("the roster is longer than the screen: ${screen.rvStudentsList.childCount}", screen.rvStudentsList.childCount < names.size)
        tick(screen, "Student 01")
        screen.rvStudentsList.scrollToPosition(names.size - 1)
        waitFor { rows(screen.rvStudentsList).any { it.text(R.id.tvStudentTitle) == "Student 14" } }
        // The reused views now showing later students must not carry Student 01's tick.
        assertTrue(rows(screen.rvStudentsList).none { it.findViewById<CheckBox>(R.id.cbMarkAttendance).isChecked })
        screen.rvStudentsList.scrollToPosition(0)
        waitFor { rows(screen.rvStudentsList).any { it.text(R.id.tvStudentTitle) == "Student 01" } }
        // The tick comes back on scroll-back, so it is kept apart from the row view.
        assertTrue(row(screen, "Student 01").findViewById<CheckBox>(R.id.cbMarkAttendance).isChecked)
        mark(screen)
        assertEquals(names.associateWith { it == "Student 01" }, marks(batch))
    }

    @Test
    fun oneEntryOfADayAlreadyMarkedIsCorrectedByName() {
        val batch = batch("Physics 11")
        // Seeds an absent mark for today for both students, so the screen opens on the day's marks
        // in edit mode.
        students(batch, "Anu Rao", "Bala Iyer").forEach { s ->
            data.insert("attendance", JsonObject().apply {
                addProperty("batchId", batch.get("id").asString); addProperty("orgId", org); addProperty("date", today)
                addProperty("userId", s.get("id").asString); addProperty("name", s.get("name").asString); addProperty("present", false)
            })
        }
        val screen = markScreen(batch, 2)
        assertEquals(listOf("Anu Rao" to "Absent", "Bala Iyer" to "Absent"),
            rows(screen.rvStudentsList).map { it.text(R.id.tvStudentTitle) to it.text(R.id.btnAttStatus) })
        // The search narrows the list to the one student to correct.
        screen.etSearchStudent.setText("bala")
        waitFor { screen.rvStudentsList.childCount == 1 }
        row(screen, "Bala Iyer").findViewById<View>(R.id.btnAttStatus).performClick()
        // The status button opens a popup, taken here as the latest one Robolectric saw.
        val popup = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
        // The popup's content is either the ListView itself or a view holding one with
        // android.R.id.list.
        val menu = popup.contentView.let { v -> v as? ListView ?: v.findViewById<ListView>(android.R.id.list) }
        // The test expects the first item to set the student present.
        menu.performItemClick(menu, 0, menu.adapter.getItemId(0))
        waitFor("the update") { ShadowToast.getTextOfLatestToast() == "Attendance updated successfully" }
        // Only Bala Iyer's record changes; Anu Rao stays absent.
        assertEquals(mapOf("Anu Rao" to false, "Bala Iyer" to true), marks(batch))
        // The row shows Present only after the screen fetches the marks again.
        waitFor("the refetch") { row(screen, "Bala Iyer").text(R.id.btnAttStatus) == "Present" }
    }
}
