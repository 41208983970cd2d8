/*
 * Drives the admin's batch screens end to end under Robolectric. Each test seeds courses, batches
 * and students into the shared data, clicks through the Batches tab and the create, edit, manage,
 * announcement and duplicate screens, then checks both what the screens show and what was stored.
 * The BatchScreens helpers carry the navigation: open() takes the activity the last click started
 * and keeps its controller, rows() lays out every row of a list before reading it, and pick()
 * drives the course dialog. Lists, labels and course slots fill only after their replies arrive,
 * so each read of them follows a waitFor on the condition it needs.
 */
package com.talnenia.connect.batch

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.connect.talnenia.R
import com.google.android.material.datepicker.MaterialDatePicker
import com.google.android.material.switchmaterial.SwitchMaterial
import com.talnenia.connect.admin.views.batch.activity.BatchAnnouncementActivity
import com.talnenia.connect.admin.views.batch.activity.BatchCreateActivity
import com.talnenia.connect.admin.views.batch.activity.BatchDuplicateActivity
import com.talnenia.connect.admin.views.batch.activity.BatchListActivity
import com.talnenia.connect.admin.views.batch.activity.BatchManageActivity
import com.talnenia.connect.admin.views.batch.activity.BatchStudentStatsActivity
import com.talnenia.connect.admin.views.main.activity.AdminHomePageActivity
import com.talnenia.connect.admin.views.main.fragment.AdminBatchFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class BatchesTest : BatchScreens() {

    /**
     * Pairs each row's title with its status so one assertion checks both; rows() lays out every
     * row first, so the pairs cover the whole list and not only the rows that fit on screen.
     */
    private fun titles(rv: RecyclerView) = rows(rv).map { it.text(R.id.tvBatchTitle) to it.text(R.id.tvBatchStatus) }

    /** The Batches tab's card → the create screen, the organisation's courses loaded. */
    private fun createScreen(home: AdminHomePageActivity = batchesTab()): BatchCreateActivity {
        // The tab's fragment gets its view only after the tab is shown, and requireView() below
        // throws if the view is still null, so the wait has to come first.
        waitFor("the Batches tab") { home.supportFragmentManager.fragments.any { it is AdminBatchFragment && it.view != null } }
        // The card is looked up inside the fragment's own view, because the tab's card is what
        // starts the create screen here.
        home.supportFragmentManager.fragments.first { it is AdminBatchFragment }.requireView().findViewById<View>(R.id.cardView).performClick()
        // The type argument of open comes from this function's return type.
        return open(home)
    }

    /**
     * Titles of the chosen-course tags, in the order the screen shows them.
     */
    private fun tags(screen: Activity) = rows(screen.findViewById(R.id.rvCourseTags)).map { it.text(R.id.tv_course_title) }

    /**
     * Maps the stored batch's course ids back to names, keeping the stored order; batchNamed
     * throws if no batch has that name.
     */
    private fun courses(batch: String) = batchNamed(batch).getAsJsonArray("courseOffered").map { data.get("courses", it.asString).get("name").asString }

    /** Manage screen's edit icon → the edit screen, the batch's courses preselected. */
    private fun editScreen(screen: BatchManageActivity, preselected: Int): BatchCreateActivity {
        // The edit icon starts the same create screen, and it opens in edit mode for this batch.
        screen.findViewById<View>(R.id.imgEdit).performClick()
        val edit = open<BatchCreateActivity>(screen)
        // The tags fill only once the batch's courses load, so the wait is for the expected count;
        // a wrong preselected count means the wait never succeeds.
        waitFor("the batch's courses") { edit.findViewById<RecyclerView>(R.id.rvCourseTags).let(::count) == preselected }
        return edit
    }

    @Test
    fun theBatchesTabListsRegisteredAndDeletedBatchesAndSearchesByName() {
        // Four batches, one of them deleted: the registered list must hold only the other three,
        // and the deleted tab only "Old Maths".
        batch("Physics 11"); batch("Chemistry 12"); batch("Physical Ed"); batch("Old Maths", deleted = true)
        val home = batchesTab()
        val registered = waitForView<RecyclerView>(home, R.id.rvBatchesRegistered) { count(it) == 3 }
        assertEquals(listOf("Physics 11" to "Active", "Chemistry 12" to "Active", "Physical Ed" to "Active"), titles(registered))
        // "PHYS" in capitals still matches "Physics 11" and "Physical Ed", so the search ignores
        // case, and "Chemistry 12" drops out.
        home.findViewById<EditText>(R.id.etSearchRegisteredBatch).setText("PHYS")
        waitFor { count(registered) == 2 }
        assertEquals(listOf("Physics 11", "Physical Ed"), titles(registered).map { it.first })

        // Page 1 of the pager is the deleted tab; its list exists only once that page is built, so
        // waitForView is needed before reading it.
        home.findViewById<ViewPager2>(R.id.viewPagerBatchCreate).currentItem = 1
        val deleted = waitForView<RecyclerView>(home, R.id.rvBatchesDeleted) { count(it) == 1 }
        assertEquals(listOf("Old Maths" to "Deleted"), titles(deleted))
    }

    @Test
    fun aBatchIsCreatedWithThePickedCoursesAndOpensOnItsScreen() {
        course("Algebra"); course("Geometry"); course("Calculus")
        // A batch that already exists, so the table's size after creating must be 2 and not 1.
        batch("Physics 11")
        val create = createScreen()
        assertEquals("Create Batch", create.findViewById<TextView>(R.id.tvAdminToolbarHeading).text.toString())
        // Ticks two of the three courses and leaves Geometry out, so the tags must show just those
        // two.
        pick(create, "BatchCreateActivityTAG", create.findViewById(R.id.clSelectCourse), "Algebra", "Calculus")
        assertEquals(listOf("Algebra", "Calculus"), tags(create))
        create.findViewById<EditText>(R.id.etBatchName).setText("Maths 12")
        // Instant approve is allowed here because the batch stays public; the next test shows the
        // private case.
        create.findViewById<CheckBox>(R.id.cbInstantApprove).isChecked = true
        create.findViewById<View>(R.id.btnCreateBatch).performClick()

        // A successful create starts the manage screen for the new batch, and open() waits for
        // that start.
        val screen = open<BatchManageActivity>(create)
        assertEquals("Batch created successfully", ShadowToast.getTextOfLatestToast())
        assertTrue(create.isFinishing)
        val stored = batchNamed("Maths 12")
        assertEquals(listOf("Algebra", "Calculus"), courses("Maths 12"))
        assertEquals(true, stored.get("isPublic").asBoolean)
        assertEquals(true, stored.get("instantApprove").asBoolean)
        assertEquals(2, data.table("batches").size)
        assertEquals("Maths 12", screen.findViewById<TextView>(R.id.tvBatchTitle).text.toString())
        // The course slots fill after the title, so the wait is on the second slot holding text.
        waitFor("the courses") { screen.findViewById<TextView>(R.id.tvBatchTwo).text.isNotEmpty() }
        assertEquals(listOf("Algebra", "Calculus"), listOf(R.id.tvBatchOne, R.id.tvBatchTwo).map { screen.findViewById<TextView>(it).text.toString() })
        assertEquals(emptyList<String>(), students(screen))
        // A new batch shows zero students, both in an empty list and in the label's count.
        assertEquals("Students List (0)", screen.findViewById<TextView>(R.id.tvStudentListLabel).text.toString())
    }

    @Test
    fun creatingNeedsANameAndACourseAndAPrivateBatchCannotApproveInstantly() {
        course("Algebra"); course("Geometry"); course("Calculus")
        val create = createScreen()
        // With an empty name the field error comes first and no toast is checked; the course check
        // only shows once a name is given.
        create.findViewById<View>(R.id.btnCreateBatch).performClick()
        assertEquals("Enter Batch Name", create.findViewById<EditText>(R.id.etBatchName).error)
        create.findViewById<EditText>(R.id.etBatchName).setText("Maths 12")
        create.findViewById<View>(R.id.btnCreateBatch).performClick()
        assertEquals("Select at least 1 course", ShadowToast.getTextOfLatestToast())

        // A tag's cross takes its course out again.
        pick(create, "BatchCreateActivityTAG", create.findViewById(R.id.clSelectCourse), "Algebra", "Geometry", "Calculus")
        waitFor { tags(create).size == 3 }
        // Removes Geometry through its own tag's cross, leaving the other two in their order.
        rows(create.findViewById(R.id.rvCourseTags)).first { it.text(R.id.tv_course_title) == "Geometry" }.findViewById<View>(R.id.iv_delete).performClick()
        waitFor("the tag to go") { tags(create) == listOf("Algebra", "Calculus") }

        val instant = create.findViewById<CheckBox>(R.id.cbInstantApprove)
        instant.isChecked = true
        // Turning the batch private must both disable and untick instant approve, and the switch's
        // label changes to match.
        create.findViewById<SwitchMaterial>(R.id.switchPrivateBatch).isChecked = true
        assertFalse(instant.isEnabled)
        assertFalse(instant.isChecked)
        assertEquals("Private Batch", create.findViewById<SwitchMaterial>(R.id.switchPrivateBatch).text.toString())
        create.findViewById<View>(R.id.btnCreateBatch).performClick()
        // The manage screen starting is the proof that the save went through, despite the checkbox
        // having been ticked earlier.
        open<BatchManageActivity>(create)
        val stored = batchNamed("Maths 12")
        assertEquals(listOf("Algebra", "Calculus"), courses("Maths 12"))
        // Both flags are stored false: private means isPublic false, and instant approve was
        // cleared by the switch.
        assertEquals(false, stored.get("isPublic").asBoolean)
        assertEquals(false, stored.get("instantApprove").asBoolean)
    }

    @Test
    fun editingABatchChangesItsNameAndCoursesAndItsScreenShowsThem() {
        // Geometry must also be kept for the new batch's course list; Calculus is made as a course
        // the batch lacks.
        val (algebra, geometry) = listOf(course("Algebra"), course("Geometry"))
        course("Calculus")
        batch("Maths 11", algebra, geometry)
        batch("Physics 11")
        val screen = manage("Maths 11")
        // Two courses are expected preselected, matching the batch made with Algebra and Geometry.
        val edit = editScreen(screen, 2)
        assertEquals("Maths 11", edit.findViewById<EditText>(R.id.etBatchName).text.toString())
        assertEquals(listOf("Algebra", "Geometry"), tags(edit))
        edit.findViewById<EditText>(R.id.etBatchName).setText("Maths 11 A")
        // The dialog opens with the batch's courses ticked: untick Algebra, tick Calculus.
        pick(edit, "BatchCreateActivityTAG", edit.findViewById(R.id.clSelectCourse), "Algebra", "Calculus")
        // Geometry keeps its place and the newly ticked Calculus comes after it.
        assertEquals(listOf("Geometry", "Calculus"), tags(edit))
        edit.findViewById<View>(R.id.btnCreateBatch).performClick()

        // The edit screen closes only after the update succeeds, so the wait is also for the save.
        waitFor("the edit to close") { edit.isFinishing }
        assertEquals("Batch updated successfully", ShadowToast.getTextOfLatestToast())
        assertEquals(listOf("Geometry", "Calculus"), courses("Maths 11 A"))
        // The edit screen returns RESULT_OK, and the manage screen had started it for a result
        // under EDIT_BATCH_CODE.
        assertEquals(Activity.RESULT_OK, shadowOf(edit).resultCode)
        val request = shadowOf(screen).nextStartedActivityForResult
        assertEquals(BatchManageActivity.EDIT_BATCH_CODE, request.requestCode)
        // Robolectric does not hand results back on its own, so the edit's result intent is
        // delivered to the manage screen here; only after that does its title change.
        shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(edit).resultIntent)
        assertEquals("Maths 11 A", screen.findViewById<TextView>(R.id.tvBatchTitle).text.toString())
        // The course slots refresh after the title, so the wait is for the first slot to read the
        // new first course.
        waitFor("the courses") { screen.findViewById<TextView>(R.id.tvBatchOne).text.toString() == "Geometry" }
        assertEquals("Calculus", screen.findViewById<TextView>(R.id.tvBatchTwo).text.toString())
    }

    @Test
    fun theBatchScreenListsItsActiveStudentsAndCoursesAndSearchesStudents() {
        val courses = listOf("Algebra", "Geometry", "Calculus").map { course(it) }.toTypedArray()
        val maths = batch("Maths 11", *courses)
        student("Anu Rao", "9811100001", maths)
        student("Bala Iyer", "9811100002", maths)
        // An inactive membership keeps Chitra out of the list even though she is in the batch.
        student("Chitra Das", "9811100003", maths, active = false)
        // Dev belongs to another batch only, so he must not appear either; two students remain.
        student("Dev Nair", "9811100004", batch("Physics 11"))
        val screen = manage("Maths 11")
        assertEquals(listOf("Anu Rao", "Bala Iyer"), students(screen))
        assertEquals("Students List (2)", screen.findViewById<TextView>(R.id.tvStudentListLabel).text.toString())
        // Each row's initials come from the first letters of the name's two words, e.g. "Anu Rao"
        // gives "AR".
        assertEquals(listOf("AR", "BI"), rows(screen.findViewById(R.id.rvStudents)).map { it.text(R.id.tvStudentLetter) })
        waitFor("the courses") { screen.findViewById<TextView>(R.id.tvMore).visibility == View.VISIBLE }
        // Three courses fill two slots and the rest becomes a count: 3 − 2 gives "1 More".
        assertEquals(listOf("Algebra", "Geometry", "1 More"), listOf(R.id.tvBatchOne, R.id.tvBatchTwo, R.id.tvMore).map { screen.findViewById<TextView>(it).text.toString() })
        screen.findViewById<View>(R.id.tvMore).performClick()
        // Tapping "1 More" opens a sheet tagged "Courses" that lists all three courses under the
        // batch's name.
        val sheet = sheet<DialogFragment>(screen, "Courses")
        waitFor { sheet.requireView().findViewById<RecyclerView>(R.id.rvAllCourses).let(::count) == 3 }
        assertEquals("Maths 11", sheet.requireView().findViewById<TextView>(R.id.tvBatchTitle).text.toString())
        sheet.dismiss()

        // Lower-case "bala" still finds "Bala Iyer"; while a search is active the card is hidden.
        screen.findViewById<EditText>(R.id.etSearchStudents).setText("bala")
        waitFor { rows(screen.findViewById(R.id.rvStudents)).size == 1 }
        assertEquals("Bala Iyer", rows(screen.findViewById(R.id.rvStudents))[0].text(R.id.tvStudentTitle))
        assertEquals(View.GONE, screen.findViewById<View>(R.id.cardView).visibility)
        // Clearing the search brings back both students and shows the card again.
        screen.findViewById<EditText>(R.id.etSearchStudents).setText("")
        waitFor { rows(screen.findViewById(R.id.rvStudents)).size == 2 }
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.cardView).visibility)
    }

    @Test
    fun aDeletedBatchMovesToTheDeletedTabAndRestoringBringsItBack() {
        batch("Maths 11"); batch("Physics 11")
        val home = batchesTab()
        var screen = manage("Maths 11", home)
        screen.findViewById<View>(R.id.ivArchiveBatch).performClick()
        // The delete sheet must be up before turning, so the check afterwards covers the sheet
        // coming back.
        sheet<DialogFragment>(screen, "Delete batch")
        // turned while the sheet is shown, the sheet comes back
        screen = turn(screen)
        // From here screen refers to the activity returned by turn, so the sheet is looked up on
        // that activity and not on the old one.
        sheet<DialogFragment>(screen, "Delete batch").requireView().findViewById<View>(R.id.btnCancel).performClick()
        waitFor("the sheet to close") { screen.supportFragmentManager.findFragmentByTag("Delete batch") == null }
        assertFalse(screen.isFinishing)
        // Cancel must leave the batch undeleted: deletedAt stays null or absent.
        assertNull(batchNamed("Maths 11").str("deletedAt"))
        screen.findViewById<View>(R.id.ivArchiveBatch).performClick()
        // Delete stores a deletedAt stamp and closes the batch screen, as the next checks show.
        sheet<DialogFragment>(screen, "Delete batch").requireView().findViewById<View>(R.id.btnDelete).performClick()
        waitFor("the batch screen to close") { screen.isFinishing }
        assertEquals("Batch deleted successfully", ShadowToast.getTextOfLatestToast())
        assertTrue(batchNamed("Maths 11").str("deletedAt") != null)
        // Only the chosen batch is marked; the other batch's deletedAt stays empty.
        assertNull(batchNamed("Physics 11").str("deletedAt"))

        // The home screen was kept open throughout, so the tab is tapped again to show the lists
        // after the deletion.
        home.rlFourClick()
        val registered = waitForView<RecyclerView>(home, R.id.rvBatchesRegistered) { count(it) == 1 }
        assertEquals(listOf("Physics 11" to "Active"), titles(registered))
        home.findViewById<ViewPager2>(R.id.viewPagerBatchCreate).currentItem = 1
        val deleted = waitForView<RecyclerView>(home, R.id.rvBatchesDeleted) { count(it) == 1 }
        // A deleted batch's row opens the manage screen in restore mode, with its label reading
        // "Restore Batch".
        rows(deleted)[0].performClick()
        val restore = open<BatchManageActivity>(home)
        assertEquals("Restore Batch", restore.findViewById<TextView>(R.id.textView11).text.toString())
        // In restore mode the archive icon restores straight away, without the delete sheet.
        restore.findViewById<View>(R.id.ivArchiveBatch).performClick()
        waitFor("the batch screen to close") { restore.isFinishing }
        assertEquals("Batch restored successfully", ShadowToast.getTextOfLatestToast())
        // Restoring clears deletedAt again.
        assertNull(batchNamed("Maths 11").str("deletedAt"))
    }

    /**
     * Opens the picker from a date field and confirms its preselected value without choosing a
     * day.
     */
    private fun pickDate(screen: BatchAnnouncementActivity, field: Int) {
        screen.findViewById<View>(field).performClick()
        val picker = sheet<MaterialDatePicker<*>>(screen, "DATE PICKER")
        picker.requireView().findViewById<View>(com.google.android.material.R.id.confirm_button).performClick()
        // The wait is for the fragment to leave, so a later call finds a new picker under the same
        // tag and not the closing one.
        waitFor("the picker to close") { screen.supportFragmentManager.findFragmentByTag("DATE PICKER") == null }
    }

    @Test
    fun anAnnouncementGoesToTheBatchAsAnEvent() {
        // A second batch exists so the event's batch list can be checked to hold only Maths.
        val maths = batch("Maths 11"); batch("Physics 11")
        val screen = manage("Maths 11")
        screen.findViewById<View>(R.id.ivAnnounce).performClick()
        val announce = open<BatchAnnouncementActivity>(screen)
        announce.findViewById<EditText>(R.id.etAnnouncementTitle).setText("Test on Monday")
        announce.findViewById<EditText>(R.id.etAnnouncementDesc).setText("Chapters 1 to 3")
        pickDate(announce, R.id.etAnnouncementStartDate)
        // Picking the start fills the end with the same day.
        assertEquals(announce.findViewById<EditText>(R.id.etAnnouncementStartDate).text.toString(),
            announce.findViewById<EditText>(R.id.etAnnouncementEndDate).text.toString())
        // The end date is confirmed on its own as well, after the start has already filled it.
        pickDate(announce, R.id.etAnnouncementEndDate)
        announce.findViewById<View>(R.id.btnAnnounce).performClick()

        waitFor("the announcement to close") { announce.isFinishing }
        assertEquals("Announcement created successfully", ShadowToast.getTextOfLatestToast())
        // single() fails if no event or more than one was stored.
        val event = data.table("events").single()
        assertEquals("Test on Monday", event.str("title"))
        assertEquals("Chapters 1 to 3", event.str("description"))
        assertEquals("Announcements", event.str("eventType"))
        assertEquals(listOf(maths.str("id")), event.getAsJsonArray("batches").map { it.asString })
        assertEquals(org, event.str("orgId"))
        // Only the shape of scheduleStart is checked, a date followed by a time part, not which
        // day was picked.
        assertTrue(event.str("scheduleStart")!!.matches(Regex("\\d{4}-\\d{2}-\\d{2}T.*")))
    }

    @Test
    fun anAnnouncementNeedsATitleADescriptionAndBothDates() {
        batch("Maths 11")
        val screen = manage("Maths 11")
        screen.findViewById<View>(R.id.ivAnnounce).performClick()
        val announce = open<BatchAnnouncementActivity>(screen)
        // One tap runs every check: both field errors are set and two toasts are shown, the
        // end-date toast last.
        announce.findViewById<View>(R.id.btnAnnounce).performClick()
        assertEquals("Enter a title", announce.findViewById<EditText>(R.id.etAnnouncementTitle).error)
        assertEquals("Enter description", announce.findViewById<EditText>(R.id.etAnnouncementDesc).error)
        // The start-date toast is no longer the latest, so showedToast looks it up among all shown
        // toasts.
        assertTrue(ShadowToast.showedToast("Select start date"))
        assertEquals("Select end date", ShadowToast.getTextOfLatestToast())
        // A failed check stores no event at all.
        assertTrue(data.table("events").isEmpty())
    }

    @Test
    fun aDuplicateTakesTheCoursesAndStudentsUnderItsNewName() {
        val algebra = course("Algebra")
        val maths = batch("Maths 11", algebra)
        student("Anu Rao", "9811100001", maths)
        student("Bala Iyer", "9811100002", maths)
        val home = batchesTab()
        val screen = manage("Maths 11", home)
        screen.findViewById<View>(R.id.ivDuplicateBatch).performClick()
        val duplicate = open<BatchDuplicateActivity>(screen)
        duplicate.findViewById<View>(R.id.btnCreateBatch).performClick()
        // The duplicate screen also refuses an empty name, with the same error as the create
        // screen.
        assertEquals("Enter Batch Name", duplicate.findViewById<EditText>(R.id.etBatchName).error)
        duplicate.findViewById<EditText>(R.id.etBatchName).setText("Maths 11 B")
        duplicate.findViewById<View>(R.id.btnCreateBatch).performClick()

        waitFor("the duplicate screen to close") { duplicate.isFinishing }
        assertEquals("Batch cloned successfully", ShadowToast.getTextOfLatestToast())
        // The clone takes the original's course under its new name.
        assertEquals(listOf("Algebra"), courses("Maths 11 B"))
        // batchesOf maps each stored batch id to a name in stored order, so the clone comes after
        // the original for each student.
        assertEquals(listOf("Maths 11", "Maths 11 B"), batchesOf(user("9811100001")))
        assertEquals(listOf("Maths 11", "Maths 11 B"), batchesOf(user("9811100002")))
        // The tab is tapped again on the kept home screen; the list must now hold both batches.
        home.rlFourClick()
        val registered = waitForView<RecyclerView>(home, R.id.rvBatchesRegistered) { count(it) == 2 }
        assertEquals(listOf("Maths 11", "Maths 11 B"), titles(registered).map { it.first })
    }

    @Test
    fun theStandAloneBatchListOpensTheCreateScreenAndTheStatisticsShowTheStudent() {
        // The list screen is built directly, without logging in or the home screen, and its card
        // starts the same create screen.
        val list = Robolectric.buildActivity(BatchListActivity::class.java).setup().get()
        assertEquals("Batches", list.findViewById<TextView>(R.id.tvAdminToolbarHeading).text.toString())
        list.findViewById<View>(R.id.cardView).performClick()
        val create = open<BatchCreateActivity>(list)
        assertEquals("Create Batch", create.findViewById<TextView>(R.id.tvAdminToolbarHeading).text.toString())
        create.findViewById<View>(R.id.btnCreateBatch).performClick()
        assertEquals("Enter Batch Name", create.findViewById<EditText>(R.id.etBatchName).error)

        // The statistics screen takes the student's id and name as extras; the initials are built
        // from the name, e.g. "Anu Rao" gives "AR".
        val stats = Robolectric.buildActivity(BatchStudentStatsActivity::class.java, Intent()
            .putExtra("student_id", "7").putExtra("student_name", "Anu Rao")).setup().get()
        assertEquals("Statistics", stats.findViewById<TextView>(R.id.tvAdminToolbarHeading).text.toString())
        assertEquals("Anu Rao", stats.findViewById<TextView>(R.id.tvStudentName).text.toString())
        assertEquals("AR", stats.findViewById<TextView>(R.id.tvStudentInitials).text.toString())
    }

    /**
     * Taps the Batches tab on a home screen that is already open, unlike batchesTab(), which logs
     * in again.
     */
    private fun AdminHomePageActivity.rlFourClick() = findViewById<View>(R.id.rlFour).performClick()
}
