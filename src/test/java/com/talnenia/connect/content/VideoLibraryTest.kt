/*
 * Drives the admin video library screens through Robolectric, from a batch's classes down to their
 * sections, each section's lectures and one lecture's visit statistics. Each test first adds
 * records with the helpers at the bottom (videoClass, section, lecture, youtube, visit). It then
 * enters the screens with contentTab, sectionsOf or lecturesOf, acts on their views, and checks
 * both what the lists show and what the data tables hold afterwards. Screens opened with open()
 * are kept as a stack in ContentScreens, so each one must finish itself and be left with back()
 * before its caller is used again. The lecture form finds videos through records in the
 * youtubeVideos table, and one test points ApiUtils.BASE_URL at a closed port to make that lookup
 * fail.
 */
package com.talnenia.connect.content

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.connect.talnenia.R
import com.google.gson.JsonObject
import com.talnenia.connect.admin.views.content.activity.AddVideoClassActivity
import com.talnenia.connect.admin.views.content.activity.AddVideoSectionActivity
import com.talnenia.connect.admin.views.content.activity.AdminVideoContentActivity
import com.talnenia.connect.admin.views.content.activity.VideoContentAddLectureActivity
import com.talnenia.connect.admin.views.content.activity.VideoLectureListActivity
import com.talnenia.connect.admin.views.content.activity.VideoSectionListActivity
import com.talnenia.connect.admin.views.content.activity.ViewLectureStatsActivity
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.utils.TimeUtility
import com.talnenia.connect.views.content.FullScreenVideoActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.net.InetAddress
import java.net.ServerSocket

/** The video library: a batch's classes, a class's sections, a section's lectures and a lecture's visits. */
class VideoLibraryTest : ContentScreens() {
    /**
     * Ids of the two batches, set by batches(); every test calls it first, because reading these
     * earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var morning: String
    private lateinit var evening: String

    /**
     * Morning is inserted before Evening, and the tests expect it to be the batch the spinner
     * starts on, with Evening at position 1.
     */
    private fun batches() {
        morning = batch("Morning Batch")
        evening = batch("Evening Batch")
    }

    // ---- the jobs ----

    @Test
    fun browsesTheClassesOfTheBatchPickedAndCreatesOneForTwoBatches() {
        batches()
        // Geometry is in both batches, so it is listed under either batch, while Algebra and
        // Optics are each listed under only one.
        videoClass("Algebra", morning)
        videoClass("Geometry", morning, evening)
        videoClass("Optics", evening)
        val classes = contentTab<AdminVideoContentActivity>(R.id.cdVideo)
        assertEquals("Video Library", heading(classes))
        classes.waitForRows(R.id.rvVideoContentClasses, R.id.tvContentName, listOf("Algebra", "Geometry"))
        // Switching the spinner to Evening reloads the list: Algebra drops out and Optics comes
        // in.
        classes.findViewById<Spinner>(R.id.spVideoContentBatches).setSelection(1)
        classes.waitForRows(R.id.rvVideoContentClasses, R.id.tvContentName, listOf("Geometry", "Optics"))

        classes.findViewById<View>(R.id.mcvAddClass).performClick()
        val add = open<AddVideoClassActivity>(classes)
        assertEquals("Add Class", heading(add))
        add.findViewById<EditText>(R.id.etClassTitle).setText("Trigonometry")
        add.findViewById<EditText>(R.id.etClassDesc).setText("Angles and their ratios")
        // Both batches are picked in the dialog found under CLASS_TAG, so the new class must be
        // stored with both ids.
        add.pickBatches(CLASS_TAG, "Morning Batch", "Evening Batch")
        add.findViewById<View>(R.id.btnCreateClass).performClick()

        waitForToast("Class created successfully")
        val trig = record("videoClasses", "Trigonometry")
        // The class description is stored under "about", and the batch ids keep the order they
        // were picked in.
        assertEquals(listOf("Angles and their ratios", listOf(morning, evening)), listOf(trig.s("about"), idsOf(trig, "batches")))
        // The add screen finishes itself after the success message, and the Morning list it
        // returns to now includes Trigonometry.
        back<AdminVideoContentActivity>().waitForRows(R.id.rvVideoContentClasses, R.id.tvContentName, listOf("Geometry", "Optics", "Trigonometry"))
    }

    @Test
    fun editsAClassNameAndBatchesAndDeletesAClassFromItsRowMenu() {
        batches()
        val algebra = videoClass("Algebra", morning)
        val geometry = videoClass("Geometry", morning)
        // Geometry gets a section and a lecture so that deleting the class can be seen to remove
        // them too.
        lecture(section(geometry, "Angles"), "Right angles", 10)
        val classes = contentTab<AdminVideoContentActivity>(R.id.cdVideo)
        classes.waitForRows(R.id.rvVideoContentClasses, R.id.tvContentName, listOf("Algebra", "Geometry"))

        // Row 0 is Algebra, and the edit form opens filled with its current name.
        classMenu(classes, 0).findViewById<View>(R.id.tvEditAction).performClick()
        val edit = open<AddVideoClassActivity>(classes)
        assertEquals("Edit Class", heading(edit))
        assertEquals("Algebra", edit.findViewById<EditText>(R.id.etClassTitle).text.toString())
        edit.findViewById<EditText>(R.id.etClassTitle).setText("Linear algebra")
        // Only Evening is picked, so Algebra moves out of the Morning batch.
        edit.pickBatches(CLASS_TAG, "Evening Batch")
        edit.findViewById<View>(R.id.btnCreateClass).performClick()
        waitForToast("Class updated successfully")
        // These checks read the record objects returned by videoClass, and expect them to carry
        // the values the screen saved.
        assertEquals(listOf("Linear algebra", listOf(evening)), listOf(algebra.s("name"), idsOf(algebra, "batches")))
        assertEquals("Geometry", geometry.s("name"))
        // Back on the Morning list, only Geometry is left, because the renamed class now belongs
        // to Evening alone.
        back<AdminVideoContentActivity>().waitForRows(R.id.rvVideoContentClasses, R.id.tvContentName, listOf("Geometry"))

        classMenu(classes, 0).findViewById<View>(R.id.tvDeleteAction).performClick()
        // Deleting a class takes a confirmation sheet, found under its own tag, before the request
        // goes out.
        classes.sheet("Video Class Delete").findViewById<View>(R.id.btnDelete).performClick()
        waitForToast("Class deleted successfully")
        assertEquals(listOf("Linear algebra"), data.table("videoClasses").map { it.s("name") })
        // Geometry's section and lecture are gone with it, so both tables are empty.
        assertEquals(0, data.table("videoSections").size + data.table("videoLectures").size)
        // With no Morning class left, the list gives way to the no-items view.
        waitFor("the empty list") { classes.findViewById<View>(R.id.llNoItemError).visibility == View.VISIBLE }
    }

    @Test
    fun browsesAddsRenamesAndDeletesAClassSectionsAndASectionRowOpensItsLectures() {
        batches()
        val algebra = videoClass("Algebra", morning)
        section(algebra, "Basics")
        val equations = section(algebra, "Equations")
        section(videoClass("Geometry", morning), "Angles")
        // Row 0 of the Morning list is Algebra, so its name is the heading and only its two
        // sections are listed, not Geometry's Angles.
        val sections = sectionsOf(0)
        assertEquals("Algebra", heading(sections))
        sections.waitForRows(R.id.rvVideoContentSections, R.id.tvContentName, listOf("Basics", "Equations"))

        sections.findViewById<View>(R.id.mcvAddSection).performClick()
        val add = open<AddVideoSectionActivity>(sections)
        assertEquals("Add Section", heading(add))
        add.findViewById<EditText>(R.id.etSectionTitle).setText("Matrices")
        add.findViewById<EditText>(R.id.etSectionDesc).setText("Rows and columns")
        add.findViewById<View>(R.id.btnCreateSection).performClick()
        waitForToast("Section created successfully")
        val matrices = record("videoSections", "Matrices")
        // A section added here belongs to the class the screen was opened for.
        assertEquals(listOf(algebra.s("id"), "Rows and columns"), listOf(matrices.s("classId"), matrices.s("description")))
        back<VideoSectionListActivity>().waitForRows(R.id.rvVideoContentSections, R.id.tvContentName, listOf("Basics", "Equations", "Matrices"))

        // Row 2 is Matrices; a section's menu hides the play action, which lecture menus show.
        val menu = rowMenu(sections, R.id.rvVideoContentSections, 2)
        assertEquals(View.GONE, menu.findViewById<View>(R.id.tvPlayAction).visibility)
        menu.findViewById<View>(R.id.tvEditAction).performClick()
        rename(sections, "Matrix algebra")
        waitForToast("Section updated successfully")
        assertEquals("Matrix algebra", matrices.s("name"))
        sections.waitForRows(R.id.rvVideoContentSections, R.id.tvContentName, listOf("Basics", "Equations", "Matrix algebra"))

        // Row 0 is Basics; unlike a lecture, a section asks for confirmation in the Content Delete
        // sheet.
        rowMenu(sections, R.id.rvVideoContentSections, 0).findViewById<View>(R.id.tvDeleteAction).performClick()
        sections.sheet("Content Delete").findViewById<View>(R.id.btnDelete).performClick()
        waitForToast("Section deleted successfully")
        // The table keeps its insertion order and still holds Geometry's Angles, while the screen
        // lists only Algebra's sections.
        assertEquals(listOf("Equations", "Angles", "Matrix algebra"), data.table("videoSections").map { it.s("name") })
        sections.waitForRows(R.id.rvVideoContentSections, R.id.tvContentName, listOf("Equations", "Matrix algebra"))

        sections.findViewById<RecyclerView>(R.id.rvVideoContentSections).row(0).performClick()
        val lectures = open<VideoLectureListActivity>(sections)
        assertEquals("Equations", heading(lectures))
        // After Basics was deleted, row 0 is Equations, and the lecture screen gets the class and
        // section ids as intent extras.
        assertEquals(listOf(algebra.s("id"), equations.s("id")), listOf("class_id", "section_id").map { lectures.intent.getStringExtra(it) })
    }

    @Test
    fun browsesASectionsLecturesAndAddsOneFromAYouTubeLink() {
        batches()
        val basics = section(videoClass("Algebra", morning), "Basics")
        val variables = lecture(basics, "Variables", 12)
        lecture(basics, "Expressions", 20)
        // The lecture form looks this video up by the id in the link; its ISO 8601 duration of 1
        // hour 5 minutes 30 seconds is later shown as 65 mins, with the 30 seconds not counted.
        youtube("alg3bra01", "Solving linear equations", "Step by step, with checks", "PT1H5M30S")
        val lectures = lecturesOf()
        assertEquals("Basics", heading(lectures))
        lectures.waitForRows(R.id.rvVideoContentLectures, R.id.tvLectureTitle, listOf("Variables", "Expressions"))
        val rows = lectures.findViewById<RecyclerView>(R.id.rvVideoContentLectures)
        // Durations are stored as whole minutes, such as 12, and shown with a "mins" suffix.
        assertEquals(listOf("12 mins", "20 mins"), rows.texts(R.id.tvLectureDuration))
        // Only row 0 is checked; lecture() gives every lecture the same fixed created_at.
        assertEquals("Added on " + TimeUtility.getDate(variables.s("created_at")!!), rows.texts(R.id.tvLectureDate)[0])

        lectures.findViewById<View>(R.id.mcvAddLecture).performClick()
        val add = open<VideoContentAddLectureActivity>(lectures)
        assertEquals("Add Lecture", heading(add))
        val link = "https://www.youtube.com/watch?v=alg3bra01"
        // fetch() returns only once the add button has appeared, which happens when the details
        // have arrived.
        fetch(add, link)
        assertEquals("Solving linear equations", add.findViewById<EditText>(R.id.etVideoTitle).text.toString())
        assertEquals("Step by step, with checks", add.findViewById<EditText>(R.id.etVideoDesc).text.toString())
        assertEquals("65 mins", add.findViewById<TextView>(R.id.tvVideoDuration).text.toString())
        add.findViewById<View>(R.id.btnAddLecture).performClick()

        waitForToast("Lecture added successfully")
        val added = record("videoLectures", "Solving linear equations")
        // The saved lecture holds the link exactly as typed, the duration in minutes as the string
        // "65", and the ids of the section it was added from.
        assertEquals(
            listOf("Step by step, with checks", "65", link, basics.s("classId"), basics.s("id")),
            listOf("description", "duration", "videoUrl", "classId", "sectionId").map { added.s(it) }
        )
        back<VideoLectureListActivity>().waitForRows(
            R.id.rvVideoContentLectures, R.id.tvLectureTitle, listOf("Variables", "Expressions", "Solving linear equations")
        )
    }

    @Test
    fun aLectureRowMenuPlaysRenamesAndDeletesIt() {
        batches()
        val basics = section(videoClass("Algebra", morning), "Basics")
        val variables = lecture(basics, "Variables", 12)
        val expressions = lecture(basics, "Expressions", 20)
        val lectures = lecturesOf()
        lectures.waitForRows(R.id.rvVideoContentLectures, R.id.tvLectureTitle, listOf("Variables", "Expressions"))

        val menu = rowMenu(lectures, R.id.rvVideoContentLectures, 0)
        assertEquals(listOf(View.VISIBLE, View.VISIBLE), listOf(R.id.tvPlayAction, R.id.tvStatsAction).map { menu.findViewById<View>(it).visibility })
        menu.findViewById<View>(R.id.tvPlayAction).performClick()
        // The player is not opened through open(), so only the intent that was started is checked,
        // with no activity controller built for it.
        val player = shadowOf(lectures).nextStartedActivity
        assertEquals(FullScreenVideoActivity::class.java.name, player.component!!.className)
        assertEquals(variables.s("videoUrl"), player.getStringExtra("videoId"))

        // A fresh menu is opened for each action on a row.
        rowMenu(lectures, R.id.rvVideoContentLectures, 0).findViewById<View>(R.id.tvEditAction).performClick()
        rename(lectures, "Variables and constants")
        waitForToast("Lecture updated successfully")
        assertEquals("Variables and constants", variables.s("name"))
        lectures.waitForRows(R.id.rvVideoContentLectures, R.id.tvLectureTitle, listOf("Variables and constants", "Expressions"))

        // Deleting a lecture needs no confirmation sheet; the message follows the tap directly.
        rowMenu(lectures, R.id.rvVideoContentLectures, 1).findViewById<View>(R.id.tvDeleteAction).performClick()
        waitForToast("Lecture deleted successfully")
        // Only the renamed Variables record is left, compared by its JSON content.
        assertEquals(listOf(variables), data.table("videoLectures"))
        assertNull(data.find("videoLectures", expressions.s("id")))
        lectures.waitForRows(R.id.rvVideoContentLectures, R.id.tvLectureTitle, listOf("Variables and constants"))
    }

    @Test
    fun showsWhoVisitedALectureAndHowOften() {
        batches()
        val basics = section(videoClass("Algebra", morning), "Basics")
        lecture(basics, "Variables", 12)
        val expressions = lecture(basics, "Expressions", 20)
        val ravi = data.account(org, "Ravi Rao", "9000000011", "ravi123", 1)
        // The student account is found by the STUDENT phone number and gets 3 visits, while the
        // new account gets 1.
        visit(expressions, data.table("users").first { it.s("phone") == STUDENT }, 3)
        visit(expressions, ravi, 1)
        val lectures = lecturesOf()

        rowMenu(lectures, R.id.rvVideoContentLectures, 1).findViewById<View>(R.id.tvStatsAction).performClick()
        val stats = open<ViewLectureStatsActivity>(lectures)
        assertEquals("View Statistics", heading(stats))
        // Students are listed in the order their visits were added.
        stats.waitForRows(R.id.rvLectureLog, R.id.tvStudentTitle, listOf("Sita Student", "Ravi Rao"))
        val rows = stats.findViewById<RecyclerView>(R.id.rvLectureLog)
        assertEquals(listOf("Visited: 3 times", "Visited: 1 times"), rows.texts(R.id.tvViewCount))
        // The round badge shows the first letters of the student's two names.
        assertEquals(listOf("SS", "RR"), rows.texts(R.id.tvStudentLetter))
    }

    // ---- the rules ----

    @Test
    fun theClassAndSectionFormsNeedTheirFieldsAndABatchAndARemovedBatchTagIsNotSent() {
        batches()
        val algebra = videoClass("Algebra", morning)
        val classes = contentTab<AdminVideoContentActivity>(R.id.cdVideo)
        classes.waitForRows(R.id.rvVideoContentClasses, R.id.tvContentName, listOf("Algebra"))
        classes.findViewById<View>(R.id.mcvAddClass).performClick()
        val add = open<AddVideoClassActivity>(classes)
        add.findViewById<View>(R.id.btnCreateClass).performClick()
        // Both empty fields get their error at once, on the click itself, with no wait.
        assertEquals(listOf("Enter name", "Enter description"), listOf(R.id.etClassTitle, R.id.etClassDesc).map { add.findViewById<EditText>(it).error })
        add.findViewById<EditText>(R.id.etClassTitle).setText("Trigonometry")
        add.findViewById<EditText>(R.id.etClassDesc).setText("Angles and their ratios")
        add.findViewById<View>(R.id.btnCreateClass).performClick()
        // With name and description filled in but no batch picked, the form stops with this
        // message.
        assertEquals("Select at least 1 batch", ShadowToast.getTextOfLatestToast())
        // The tag of a batch taken off goes, and only the batches left are sent.
        add.pickBatches(CLASS_TAG, "Morning Batch", "Evening Batch")
        // Tag row 0 is Morning; once it is removed, only Evening is left, and only Evening is
        // stored.
        add.removeTag(0, "Evening Batch")
        add.findViewById<View>(R.id.btnCreateClass).performClick()
        waitForToast("Class created successfully")
        assertEquals(listOf(evening), idsOf(record("videoClasses", "Trigonometry"), "batches"))
        back<AdminVideoContentActivity>()

        // Editing needs a batch too.
        classMenu(classes, 0).findViewById<View>(R.id.tvEditAction).performClick()
        val edit = open<AddVideoClassActivity>(classes)
        // The edit form opens with no batch picked, so saving at once is refused even though
        // Algebra has Morning.
        edit.findViewById<View>(R.id.btnCreateClass).performClick()
        assertEquals("Select at least 1 batch", ShadowToast.getTextOfLatestToast())
        // A name of only a space counts as empty.
        edit.findViewById<EditText>(R.id.etClassTitle).setText(" ")
        edit.findViewById<View>(R.id.btnCreateClass).performClick()
        assertEquals("Enter name", edit.findViewById<EditText>(R.id.etClassTitle).error)
        // The edit screen is closed without saving, because back() waits for the top screen to
        // finish.
        edit.finish()
        back<AdminVideoContentActivity>()

        classes.findViewById<RecyclerView>(R.id.rvVideoContentClasses).row(0).performClick()
        val sections = open<VideoSectionListActivity>(classes)
        sections.findViewById<View>(R.id.mcvAddSection).performClick()
        val section = open<AddVideoSectionActivity>(sections)
        section.findViewById<View>(R.id.btnCreateSection).performClick()
        // The section form checks its two fields the same way as the class form.
        assertEquals(listOf("Enter name", "Enter description"), listOf(R.id.etSectionTitle, R.id.etSectionDesc).map { section.findViewById<EditText>(it).error })

        // Gives any stray request time to reach the data before the tables are checked.
        letRun(200)
        assertEquals(listOf("Algebra", "Trigonometry"), data.table("videoClasses").map { it.s("name") })
        assertEquals(listOf(morning), idsOf(algebra, "batches"))
        assertEquals(0, data.table("videoSections").size)
    }

    @Test
    fun aYouTubeLinkIsCheckedAndOnlyAFetchedVideoCanBeAdded() {
        batches()
        lecture(section(videoClass("Algebra", morning), "Basics"), "Variables", 12)
        youtube("xyz789", "Quadratic equations", "Roots and the discriminant", "PT45M")
        val lectures = lecturesOf()
        lectures.findViewById<View>(R.id.mcvAddLecture).performClick()
        val add = open<VideoContentAddLectureActivity>(lectures)
        val link = add.findViewById<EditText>(R.id.etYoutubeLink)
        val fetch = add.findViewById<View>(R.id.btnFetchVideoDetails)

        fetch.performClick()
        assertEquals("Enter link for YouTube video", link.error)
        // A long link with a parameter after the video id is refused before any request goes out.
        link.setText("https://www.youtube.com/watch?v=xyz789&t=42")
        fetch.performClick()
        assertEquals("Invalid URL format", link.error)

        // A link to no video fills nothing in, and nothing can be added.
        link.setText("https://youtu.be/nosuchvideo")
        fetch.performClick()
        letRun(500)
        assertEquals(View.GONE, add.findViewById<View>(R.id.btnAddLecture).visibility)
        // The tap goes to the hidden button on purpose, and the table check at the end shows that
        // it added nothing.
        add.findViewById<View>(R.id.btnAddLecture).performClick()

        // The short form of a link works as the long one.
        fetch(add, "https://youtu.be/xyz789")
        assertEquals(listOf("Quadratic equations", "45 mins"), listOf(add.findViewById<EditText>(R.id.etVideoTitle).text.toString(), add.findViewById<TextView>(R.id.tvVideoDuration).text.toString()))
        // So does a short link as shared, with a query after the id.
        youtube("qrs456", "Linear inequalities", "Signs and intervals", "PT30M")
        link.setText("https://youtu.be/qrs456?si=Ab12")
        fetch.performClick()
        waitFor("the shared link's video") { add.findViewById<EditText>(R.id.etVideoTitle).text.toString() == "Linear inequalities" }

        // When the video service can't be reached, the details go and the lecture can't be added.
        ApiUtils.BASE_URL = "http://127.0.0.1:${ServerSocket(0, 1, InetAddress.getLoopbackAddress()).use { it.localPort }}/"
        fetch.performClick()
        waitForToast("Failed to fetch data from YouTube")
        assertEquals(View.GONE, add.findViewById<View>(R.id.btnAddLecture).visibility)
        // As before, tapping the hidden button adds no lecture; only the seeded Variables stays in
        // the table.
        add.findViewById<View>(R.id.btnAddLecture).performClick()
        letRun(200)
        assertEquals(listOf("Variables"), data.table("videoLectures").map { it.s("name") })
    }

    @Test
    fun aLectureNobodyVisitedShowsTheEmptyMessage() {
        batches()
        lecture(section(videoClass("Algebra", morning), "Basics"), "Variables", 12)
        val lectures = lecturesOf()
        rowMenu(lectures, R.id.rvVideoContentLectures, 0).findViewById<View>(R.id.tvStatsAction).performClick()
        val stats = open<ViewLectureStatsActivity>(lectures)
        waitFor("the empty message") { stats.findViewById<View>(R.id.llNoItemError).visibility == View.VISIBLE }
        // An adapter that was never set counts as zero rows.
        assertEquals(0, stats.findViewById<RecyclerView>(R.id.rvLectureLog).adapter?.itemCount ?: 0)
    }

    // ---- helpers ----

    private fun heading(activity: Activity) =
        activity.findViewById<View>(R.id.admin_toolbar).findViewById<TextView>(R.id.tvAdminToolbarHeading).text.toString()

    /**
     * Opens the options of a class row, whose actions appear in the sheet tagged "Video Class".
     */
    private fun classMenu(classes: AdminVideoContentActivity, row: Int): View {
        classes.findViewById<RecyclerView>(R.id.rvVideoContentClasses).row(row).findViewById<View>(R.id.ivOptions).performClick()
        return classes.sheet("Video Class")
    }

    /**
     * Section and lecture rows share one options sheet, tagged "Action Content", on either screen.
     */
    private fun rowMenu(screen: androidx.fragment.app.FragmentActivity, list: Int, row: Int): View {
        screen.findViewById<RecyclerView>(list).row(row).findViewById<View>(R.id.ivOptions).performClick()
        return screen.sheet("Action Content")
    }

    /** Types [name] in the rename sheet and saves it. */
    private fun rename(screen: androidx.fragment.app.FragmentActivity, name: String) {
        var sheet: View? = null
        // After Edit is tapped, the same sheet tag is used again, so this waits until the shown
        // sheet has the new-name field.
        waitFor("the rename sheet") { screen.sheet("Action Content").takeIf { it.findViewById<View>(R.id.etNewName) != null }?.also { sheet = it } != null }
        sheet!!.findViewById<EditText>(R.id.etNewName).setText(name)
        sheet!!.findViewById<View>(R.id.btnSaveChanges).performClick()
    }

    /** The sections of the class in [row] of the first batch, opened from its row. */
    private fun sectionsOf(row: Int): VideoSectionListActivity {
        // Waits until the class list is visible, not the no-items view, before tapping its row.
        val classes = contentTab<AdminVideoContentActivity>(R.id.cdVideo)
        var rows: RecyclerView? = null
        waitFor("the classes") { settle(); classes.findViewById<RecyclerView>(R.id.rvVideoContentClasses).takeIf { it.visibility == View.VISIBLE }?.also { rows = it } != null }
        rows!!.row(row).performClick()
        return open(classes)
    }

    /** The lectures of the first section of the first class, opened from its row. */
    private fun lecturesOf(): VideoLectureListActivity {
        // Both helpers pick row 0, so the first class of the Morning batch and its first section
        // are used.
        val sections = sectionsOf(0)
        var rows: RecyclerView? = null
        waitFor("the sections") { settle(); sections.findViewById<RecyclerView>(R.id.rvVideoContentSections).takeIf { it.visibility == View.VISIBLE }?.also { rows = it } != null }
        rows!!.row(0).performClick()
        return open(sections)
    }

    /** Fetches the YouTube link's details, once they are shown. */
    private fun fetch(add: VideoContentAddLectureActivity, link: String) {
        // Waits on the add button, which stays hidden until details come back, so it only suits a
        // screen where the button is not shown yet.
        add.findViewById<EditText>(R.id.etYoutubeLink).setText(link)
        add.findViewById<View>(R.id.btnFetchVideoDetails).performClick()
        waitFor("the video's details") { add.findViewById<View>(R.id.btnAddLecture).visibility == View.VISIBLE }
    }

    /**
     * Gives null for a field that is missing or JSON null; other values come back as text, so a
     * duration of 12 reads "12".
     */
    private fun JsonObject.s(name: String): String? = get(name)?.takeUnless { it.isJsonNull }?.asString

    /**
     * The field must hold a JSON array; its items are read as strings in stored order.
     */
    private fun idsOf(record: JsonObject, field: String) = record.get(field).asJsonArray.map { it.asString }

    /**
     * The batch ids are stored as a JSON array, and created_at is the current time from
     * data.now().
     */
    private fun videoClass(name: String, vararg batches: String) = data.insert("videoClasses", JsonObject().apply {
        addProperty("name", name); addProperty("about", "About $name"); add("batches", ids(*batches))
        addProperty("orgId", org); addProperty("created_at", data.now())
    })

    private fun section(videoClass: JsonObject, name: String) = data.insert("videoSections", JsonObject().apply {
        addProperty("classId", videoClass.s("id")); addProperty("orgId", org); addProperty("name", name)
        addProperty("description", "About $name"); addProperty("created_at", data.now())
    })

    /**
     * videoUrl is made from the name, lower-cased with spaces turned to hyphens, so "Right angles"
     * gives ...watch?v=right-angles.
     */
    private fun lecture(section: JsonObject, name: String, minutes: Int) = data.insert("videoLectures", JsonObject().apply {
        addProperty("classId", section.s("classId")); addProperty("sectionId", section.s("id")); addProperty("orgId", org)
        addProperty("name", name); addProperty("description", "About $name"); addProperty("duration", minutes)
        addProperty("videoUrl", "https://www.youtube.com/watch?v=" + name.lowercase().replace(' ', '-'))
        // Every lecture gets this same fixed creation time.
        addProperty("created_at", "2024-03-05T10:30:00")
    })

    /** A video as the YouTube Data API knows it. */
    private fun youtube(id: String, title: String, description: String, duration: String) = data.insert("youtubeVideos", JsonObject().apply {
        addProperty("id", id); addProperty("title", title); addProperty("description", description); addProperty("duration", duration)
        // The thumbnail link points under server.baseUrl, the same base as the other requests.
        addProperty("thumbnail", server.baseUrl + "files/thumbnails/$id.png")
    })

    /**
     * Count is the number of visits that the statistics screen shows for this student and lecture.
     */
    private fun visit(lecture: JsonObject, user: JsonObject, count: Int) = data.insert("lectureVisits", JsonObject().apply {
        addProperty("lectureId", lecture.s("id")); addProperty("userId", user.s("id")); addProperty("count", count)
    })

    companion object {
        // The fragment tag under which both the add and the edit class screens show their batch
        // dialog; pickBatches finds the dialog by it.
        const val CLASS_TAG = "AddVideoClassActivityTAG"
    }
}
