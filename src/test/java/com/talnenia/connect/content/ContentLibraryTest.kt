/*
 * Drives the admin content-library screens through Robolectric as a user would, then checks both
 * what the screens show and what the `data` tables and stored file bytes hold afterwards. Each
 * test first seeds batches, folders and files, then logs in and opens the Content tab with
 * contentTab. Folder tests work AdminContentActivity and AddContentFolderActivity, while file
 * tests reach AdminContentListActivity through folderFiles. Screens must be entered with open and
 * left with back in the order they start and finish, because ContentScreens keeps them as a stack
 * of controllers that it pauses, stops and resumes.
 */
package com.talnenia.connect.content

import android.app.Activity
import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.view.View
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.connect.talnenia.R
import com.google.gson.JsonObject
import com.talnenia.connect.PickedDocuments
import com.talnenia.connect.admin.views.content.activity.AddContentFolderActivity
import com.talnenia.connect.admin.views.content.activity.AdminContentActivity
import com.talnenia.connect.admin.views.content.activity.AdminContentListActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The content library: a batch's folders (browse, create, edit, delete) and a folder's files. */
class ContentLibraryTest : ContentScreens() {

    // ---- the jobs ----

    @Test
    fun browsesTheFoldersOfTheBatchPickedInTheContentTab() {
        // batch returns the new record's id string, which folder then stores in its batches array.
        val morning = batch("Morning Batch")
        val evening = batch("Evening Batch")
        folder("Physics notes", morning)
        // This folder belongs to both batches, so it must show under either spinner choice.
        folder("Chemistry notes", morning, evening)
        folder("Evening drills", evening)
        // contentTab logs in as ADMIN unless told otherwise.
        val content = contentTab<AdminContentActivity>(R.id.cdContent)

        assertEquals("Content Library", heading(content))
        assertEquals(listOf("Morning Batch", "Evening Batch"), batchesIn(content))
        // The spinner starts on its first entry, Morning Batch, so only that batch's two folders
        // are listed, in the order they were inserted.
        content.waitForRows(R.id.rvContentFolder, R.id.tvContentName, listOf("Physics notes", "Chemistry notes"))
        // Index 1 is Evening Batch; waitForRows keeps polling, so the list may reload
        // asynchronously.
        content.findViewById<Spinner>(R.id.spContentBatches).setSelection(1)
        content.waitForRows(R.id.rvContentFolder, R.id.tvContentName, listOf("Chemistry notes", "Evening drills"))
    }

    @Test
    fun createsAFolderForTwoBatches() {
        val morning = batch("Morning Batch")
        val evening = batch("Evening Batch")
        val content = contentTab<AdminContentActivity>(R.id.cdContent)
        // Waiting for the empty view also ensures the first load has finished before Add is
        // tapped.
        waitFor("the empty list") { content.findViewById<View>(R.id.llNoItemError).visibility == View.VISIBLE }

        content.findViewById<View>(R.id.cdAddContent).performClick()
        // open takes the activity that the click started, and pauses and stops content.
        val add = open<AddContentFolderActivity>(content)
        assertEquals("Add Folder", heading(add))
        add.findViewById<EditText>(R.id.etFolderTitle).setText("Biology notes")
        // pickBatches ticks each name and confirms; the chosen batches then appear as tags in
        // rvBatchTags.
        add.pickBatches(ADD_TAG, "Morning Batch", "Evening Batch")
        assertEquals(listOf("Morning Batch", "Evening Batch"), add.findViewById<RecyclerView>(R.id.rvBatchTags).texts(R.id.tv_course_title))
        add.findViewById<View>(R.id.btnCreateFolder).performClick()

        waitForToast("Folder created successfully")
        assertEquals(1, data.table("contentFolders").size)
        // The folder record keeps the batch ids in the order they were picked.
        assertEquals(listOf(morning, evening), batchesOf(record("contentFolders", "Biology notes")))
        // back waits for the add screen to finish itself, then resumes content, which must list
        // the new folder.
        back<AdminContentActivity>().waitForRows(R.id.rvContentFolder, R.id.tvContentName, listOf("Biology notes"))
    }

    @Test
    fun editsAndDeletesAFolderFromItsRowMenu() {
        val morning = batch("Morning Batch")
        val evening = batch("Evening Batch")
        val physics = folder("Physics notes", morning)
        val chemistry = folder("Chemistry notes", morning)
        // Chemistry gets a file so that deleting the folder can be shown to remove its files as
        // well.
        file(chemistry, "periodic-table.pdf", "H He Li")
        val content = contentTab<AdminContentActivity>(R.id.cdContent)
        content.waitForRows(R.id.rvContentFolder, R.id.tvContentName, listOf("Physics notes", "Chemistry notes"))

        // Row 0 is Physics notes.
        folderMenu(content, 0).findViewById<View>(R.id.tvEditAction).performClick()
        val edit = open<AddContentFolderActivity>(content)
        assertEquals("Edit Folder", heading(edit))
        assertEquals("Physics notes", edit.findViewById<EditText>(R.id.etFolderTitle).text.toString())
        edit.findViewById<EditText>(R.id.etFolderTitle).setText("Physics formulas")
        edit.pickBatches(ADD_TAG, "Evening Batch")
        edit.findViewById<View>(R.id.btnCreateFolder).performClick()
        // Saving an edit shows the same toast as creating.
        waitForToast("Folder created successfully")
        // The object that folder returned is read again here, so the update must land in that same
        // object.
        assertEquals("Physics formulas", physics.get("name").asString)
        assertEquals(listOf(evening), batchesOf(physics))
        // Physics now belongs only to Evening Batch while Morning Batch is still selected, so only
        // Chemistry remains listed.
        back<AdminContentActivity>().waitForRows(R.id.rvContentFolder, R.id.tvContentName, listOf("Chemistry notes"))

        // Row 0 is now Chemistry notes, the folder holding periodic-table.pdf.
        folderMenu(content, 0).findViewById<View>(R.id.tvDeleteAction).performClick()
        content.sheet("Content Delete").findViewById<View>(R.id.btnDelete).performClick()
        waitForToast("Folder deleted successfully")
        assertEquals(listOf("Physics formulas"), data.table("contentFolders").map { it.get("name").asString })
        // Deleting the folder must also remove its only file.
        assertEquals(0, data.table("contentFiles").size)
        waitFor("the empty list") { content.findViewById<View>(R.id.llNoItemError).visibility == View.VISIBLE }
    }

    @Test
    fun uploadsAFileAndThenAnImageEachStoredWithItsOwnUpload() {
        // Granting both storage permissions lets the upload go straight to the picker.
        storage(true)
        val physics = folder("Physics notes", batch("Morning Batch"))
        file(physics, "syllabus.pdf", "Mechanics, optics")
        // folderFiles opens the first folder of the first batch, which is the only one here.
        val files = folderFiles()
        assertEquals("Physics notes", heading(files))
        files.waitForRows(R.id.rvContentList, R.id.tvContentName, listOf("syllabus.pdf"))

        // FILE is choice 1 and must start the picker with request code 1024.
        upload(files, FILE, 1024, picked("notes.pdf", "Newton's three laws"))
        waitForToast("File uploaded successfully")
        files.waitForRows(R.id.rvContentList, R.id.tvContentName, listOf("syllabus.pdf", "notes.pdf"))
        // No toast is awaited here, since its text would match the one already latest; the new row
        // shows that the upload finished.
        upload(files, IMAGE, 256, picked("lever.png", "A lever and its fulcrum"))
        files.waitForRows(R.id.rvContentList, R.id.tvContentName, listOf("syllabus.pdf", "notes.pdf", "lever.png"))

        // Leaves 200 ms for pending work, so a duplicate upload record would appear before the
        // count below.
        letRun(200)
        assertEquals(3, data.table("contentFiles").size)
        val notes = record("contentFiles", "notes.pdf")
        val lever = record("contentFiles", "lever.png")
        // Size is written as "N bytes" ("Newton's three laws" has 19 characters) and type is the
        // extension; served reads back the stored bytes.
        assertEquals(listOf("pdf", "19 bytes", "Newton's three laws"), listOf(notes.s("type"), notes.s("size"), served(notes)))
        assertEquals(listOf("png", "23 bytes", "A lever and its fulcrum"), listOf(lever.s("type"), lever.s("size"), served(lever)))
        // Different urls show that each upload was stored under its own key.
        assertNotEquals(notes.s("url"), lever.s("url"))
    }

    @Test
    fun anImageFromAProviderThatGivesNoPathIsUploaded() {
        storage(true)
        file(folder("Physics notes", batch("Morning Batch")), "syllabus.pdf", "Mechanics, optics")
        val files = folderFiles()
        files.waitForRows(R.id.rvContentList, R.id.tvContentName, listOf("syllabus.pdf"))
        // The picked document comes from a provider flagged as giving no path, so the upload has
        // to work from the content Uri alone.
        upload(files, IMAGE, 256, PickedDocuments.pick("lever.png", "A lever and its fulcrum".toByteArray(), pathless = true))
        files.waitForRows(R.id.rvContentList, R.id.tvContentName, listOf("syllabus.pdf", "lever.png"))
        assertEquals("A lever and its fulcrum", served(record("contentFiles", "lever.png")))
    }

    @Test
    fun downloadsRenamesAndDeletesAFileFromItsRowMenu() {
        storage(true)
        val physics = folder("Physics notes", batch("Morning Batch"))
        val syllabus = file(physics, "syllabus.pdf", "Mechanics, optics")
        val notes = file(physics, "notes.pdf", "Newton's three laws")
        // This is a var because turn replaces the activity after it is recreated.
        var files = folderFiles()
        files.waitForRows(R.id.rvContentList, R.id.tvContentName, listOf("syllabus.pdf", "notes.pdf"))

        // Row 1 is notes.pdf, whose play action reads Download.
        val download = fileMenu(files, 1).findViewById<TextView>(R.id.tvPlayAction)
        assertEquals("Download", download.text.toString())
        download.performClick()
        waitForToast("Downloading")
        // Robolectric's shadow DownloadManager records enqueued requests, so the url of the single
        // request can be checked.
        val downloads = shadowOf(files.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager)
        assertEquals(1, downloads.requestCount)
        assertEquals(notes.s("url"), shadowOf(downloads.getRequest(0)).uri.toString())

        fileMenu(files, 1).findViewById<View>(R.id.tvEditAction).performClick()
        // The rename field opens from the edit action, and rename saves once that field is there.
        rename(files, "Laws of motion.pdf")
        waitForToast("File renamed successfully")
        assertEquals("Laws of motion.pdf", notes.s("name"))
        files.waitForRows(R.id.rvContentList, R.id.tvContentName, listOf("syllabus.pdf", "Laws of motion.pdf"))

        fileMenu(files, 0).findViewById<View>(R.id.tvDeleteAction).performClick()
        // This only waits for the sheet, so the turn below happens while it is shown.
        files.sheet("Content Delete")
        // turned while the sheet is shown, the sheet comes back and deletes the same file
        files = turn(files)
        // The sheet is looked up again on the recreated activity before its Delete is tapped.
        files.sheet("Content Delete").findViewById<View>(R.id.btnDelete).performClick()
        waitForToast("File deleted successfully")
        // The record returned for syllabus must no longer be in the table.
        assertFalse(data.table("contentFiles").contains(syllabus))
        assertEquals(listOf("Laws of motion.pdf"), data.table("contentFiles").map { it.s("name") })
        files.waitForRows(R.id.rvContentList, R.id.tvContentName, listOf("Laws of motion.pdf"))

        fileMenu(files, 0).findViewById<View>(R.id.tvDeleteAction).performClick()
        files.sheet("Content Delete").findViewById<View>(R.id.btnDelete).performClick()
        // No toast is awaited for the last delete; the empty view shows it went through.
        waitFor("the empty list") { files.findViewById<View>(R.id.llNoItemError).visibility == View.VISIBLE }
        // Four toasts in all: one for the download, one for the rename and one for each delete.
        assertEquals("one toast an action", 4, ShadowToast.shownToastCount())
    }

    // ---- the rules ----

    @Test
    fun aFacultySeesOnlyTheirBatchesAndABatchWithoutFoldersShowsTheEmptyMessage() {
        val morning = batch("Morning Batch")
        val evening = batch("Evening Batch")
        folder("Physics notes", morning)
        // Gson's add replaces any existing batches member, so the faculty user ends up with the
        // evening batch only.
        data.table("users").first { it.s("phone") == FACULTY }.add("batches", ids(evening))
        // Logs in as the faculty user instead of the default admin.
        val content = contentTab<AdminContentActivity>(R.id.cdContent, FACULTY, "faculty123")

        assertEquals(listOf("Evening Batch"), batchesIn(content))
        waitFor("the empty list") { content.findViewById<View>(R.id.llNoItemError).visibility == View.VISIBLE }
        // The list itself is hidden, not merely empty.
        assertEquals(View.GONE, content.findViewById<View>(R.id.rvContentFolder).visibility)
    }

    @Test
    fun aFolderNeedsANameAndABatchAndARemovedBatchTagIsNotSent() {
        val morning = batch("Morning Batch")
        batch("Evening Batch")
        val content = contentTab<AdminContentActivity>(R.id.cdContent)
        content.findViewById<View>(R.id.cdAddContent).performClick()
        val add = open<AddContentFolderActivity>(content)
        val title = add.findViewById<EditText>(R.id.etFolderTitle)
        val create = add.findViewById<View>(R.id.btnCreateFolder)

        // With an empty title, the error goes on the field itself.
        create.performClick()
        assertEquals("Enter name", title.error)
        title.setText("Biology notes")
        create.performClick()
        // With a name but no batch picked, the screen refuses with a toast.
        waitForToast("Select at least 1 batch")
        // Gives a stray create time to show up in the table before the count.
        letRun(200)
        assertEquals(0, data.table("contentFolders").size)

        // The tag of a batch taken off goes, and only the batches left are sent.
        add.pickBatches(ADD_TAG, "Morning Batch", "Evening Batch")
        // The tags are in picked order, Morning then Evening, so row 1 is Evening and only Morning
        // should remain.
        add.removeTag(1, "Morning Batch")
        create.performClick()
        waitForToast("Folder created successfully")
        assertEquals(listOf(morning), batchesOf(record("contentFolders", "Biology notes")))
        assertEquals(1, data.table("contentFolders").size)
    }

    @Test
    fun aCancelledPickADeniedStorageAndABlankNewNameChangeNothing() {
        // Denying both permissions makes the screen ask for them before it picks.
        storage(false)
        val physics = folder("Physics notes", batch("Morning Batch"))
        val notes = file(physics, "notes.pdf", "Newton's three laws")
        val files = folderFiles()
        files.waitForRows(R.id.rvContentList, R.id.tvContentName, listOf("notes.pdf"))

        // Without storage access the screen asks for it; refused, it says why; granted, the picker opens.
        files.findViewById<View>(R.id.btnUploadFiles).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, IMAGE, IMAGE.toLong())
        // The permission request must use request code 77.
        assertEquals(77, shadowOf(files).lastRequestedPermission.requestCode)
        val asked = shadowOf(files).lastRequestedPermission.requestedPermissions
        // Drains the recorded starts so the null check below sees only what the refusal starts.
        while (shadowOf(files).nextStartedActivityForResult != null) Unit // the screens started so far, the system's permission screen last
        // The answer is delivered by calling the callback directly, with every requested
        // permission denied.
        files.onRequestPermissionsResult(77, asked, IntArray(asked.size) { PackageManager.PERMISSION_DENIED })
        val why = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("Storage permission is needed to access files.", why.findViewById<TextView>(android.R.id.message)!!.text.toString())
        // A refusal must start no picker.
        assertNull(shadowOf(files).nextStartedActivityForResult)
        // Granting the same request must open the picker with IMAGE's request code, 256.
        files.onRequestPermissionsResult(77, asked, IntArray(asked.size) { PackageManager.PERMISSION_GRANTED })
        val picker = shadowOf(files).nextStartedActivityForResult
        assertEquals(256, picker.requestCode)

        // A pick given up uploads nothing.
        shadowOf(files).receiveResult(picker.intent, Activity.RESULT_CANCELED, null)
        assertEquals("No file selected", ShadowToast.getTextOfLatestToast())
        letRun(200)
        // Only the seeded notes record remains after the cancelled pick.
        assertEquals(listOf(notes), data.table("contentFiles"))

        // A blank new name is refused in the sheet.
        fileMenu(files, 0).findViewById<View>(R.id.tvEditAction).performClick()
        // A name of two spaces counts as blank.
        val sheet = rename(files, "  ")
        assertEquals("Enter new name", sheet.findViewById<EditText>(R.id.etNewName).error)
        // The stored name stays unchanged.
        assertEquals("notes.pdf", notes.s("name"))
    }

    // ---- helpers ----

    private fun heading(activity: Activity) =
        activity.findViewById<View>(R.id.admin_toolbar).findViewById<TextView>(R.id.tvAdminToolbarHeading).text.toString()

    /**
     * Batches load after the screen opens, so this waits for the spinner's adapter before reading
     * each item's text.
     */
    private fun batchesIn(content: AdminContentActivity): List<String> {
        val spinner = content.findViewById<Spinner>(R.id.spContentBatches)
        waitFor("the batches") { spinner.adapter != null }
        return (0 until spinner.adapter.count).map { spinner.adapter.getItem(it).toString() }
    }

    /** The action sheet of the folder in [row]. */
    private fun folderMenu(content: AdminContentActivity, row: Int): View {
        // ivOptions on the row opens the folder action sheet, tagged "Content Action".
        content.findViewById<RecyclerView>(R.id.rvContentFolder).row(row).findViewById<View>(R.id.ivOptions).performClick()
        return content.sheet("Content Action")
    }

    /** The files of the first folder of the first batch, opened from its row. */
    private fun folderFiles(): AdminContentListActivity {
        val content = contentTab<AdminContentActivity>(R.id.cdContent)
        var rows: RecyclerView? = null
        // Settles the looper on each try and waits until the folder list is visible, keeping the
        // view it finds in rows.
        waitFor("the folders") { settle(); content.findViewById<RecyclerView>(R.id.rvContentFolder).takeIf { it.visibility == View.VISIBLE }?.also { rows = it } != null }
        // Tapping a folder row starts the files screen that open then returns.
        rows!!.row(0).performClick()
        return open(content)
    }

    private fun fileMenu(files: AdminContentListActivity, row: Int): View {
        // The file sheet is tagged "Action Content", the reverse of the folder sheet's tag.
        files.findViewById<RecyclerView>(R.id.rvContentList).row(row).findViewById<View>(R.id.ivOptions).performClick()
        return files.sheet("Action Content")
    }

    /** Types [name] in the rename sheet and saves it; returns the sheet. */
    private fun rename(files: AdminContentListActivity, name: String): View {
        var sheet: View? = null
        // The rename sheet uses the same tag as the action sheet, so the etNewName field is what
        // tells the two apart.
        waitFor("the rename sheet") { files.sheet("Action Content").takeIf { it.findViewById<View>(R.id.etNewName) != null }?.also { sheet = it } != null }
        sheet!!.findViewById<EditText>(R.id.etNewName).setText(name)
        sheet!!.findViewById<View>(R.id.btnSaveChanges).performClick()
        return sheet!!
    }

    /** Uploads through the screen's Image/File choice ([IMAGE] or [FILE]) the document that the picker hands back. */
    private fun upload(files: AdminContentListActivity, choice: Int, requestCode: Int, result: Intent) {
        // The upload button opens a choice dialog, and clicking item [choice] in it starts the
        // picker.
        files.findViewById<View>(R.id.btnUploadFiles).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, choice, choice.toLong())
        val picker = shadowOf(files).nextStartedActivityForResult
        // Fails at once if the choice led to the other picker.
        assertEquals(requestCode, picker.requestCode)
        // Hands [result] back as if the picker had returned it.
        shadowOf(files).receiveResult(picker.intent, Activity.RESULT_OK, result)
    }

    /**
     * Gives null both for a missing property and for JSON null, and the string value otherwise.
     */
    private fun JsonObject.s(name: String): String? = get(name)?.takeUnless { it.isJsonNull }?.asString

    /**
     * Reads the folder's batch ids as plain strings, in stored order.
     */
    private fun batchesOf(folder: JsonObject) = folder.get("batches").asJsonArray.map { it.asString }

    /**
     * Takes the storage key after "/files/" in the url, matching how file builds urls; the !!
     * fails the test when no bytes are stored under that key.
     */
    private fun served(file: JsonObject) = String(data.files[file.s("url")!!.substringAfter("/files/")]!!)

    /**
     * Stores the batch ids as a JSON array together with the organisation id and a creation time.
     */
    private fun folder(name: String, vararg batches: String): JsonObject = data.insert("contentFolders", JsonObject().apply {
        addProperty("name", name); addProperty("orgId", org); add("batches", ids(*batches)); addProperty("created_at", data.now())
    })

    /** A file of [folder], uploaded as file/upload leaves it. */
    private fun file(folder: JsonObject, name: String, contents: String): JsonObject {
        // The new id prefix keeps two files with the same name from sharing a storage key.
        val key = data.newId() + "/" + name
        data.files[key] = contents.toByteArray()
        return data.insert("contentFiles", JsonObject().apply {
            addProperty("folderId", folder.s("id")); addProperty("orgId", org); addProperty("name", name)
            // Size counts characters, which equals the byte count for the ASCII texts used here;
            // both type and contentType are the text after the last dot.
            addProperty("size", "${contents.length} bytes"); addProperty("type", name.substringAfterLast('.'))
            // The url ends in "files/" plus the key, which is what served strips off again.
            addProperty("contentType", name.substringAfterLast('.')); addProperty("url", server.baseUrl + "files/" + key)
            addProperty("visits", 0); addProperty("created_at", data.now())
        })
    }

    companion object {
        /**
         * Fragment tag of the batch dialog on the add and edit screen.
         */
        const val ADD_TAG = "AddContentFolderActivityTAG"
        /**
         * IMAGE and FILE are item positions in the upload choice dialog; the tests pair them with
         * request codes 256 and 1024.
         */
        const val IMAGE = 0
        const val FILE = 1
    }
}
