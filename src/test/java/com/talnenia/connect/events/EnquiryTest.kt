/*
 * Drives the admin's enquiry screens end to end under Robolectric. Each test seeds courses and
 * enquiries in data, logs in as ADMIN and opens the list from the home page's enquiries card. It
 * then clicks through the add, details, delete and SMS flows, checking both the views and the
 * records left in data. openEnquiries must run first, because rows and messageSheet read the list
 * activity it returns. Every seeded record carries the organisation id from org unless a test
 * passes another.
 */
package com.talnenia.connect.events

import android.view.View
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.connect.talnenia.R
import com.google.gson.JsonObject
import com.talnenia.connect.AppTest
import com.talnenia.connect.admin.views.enquiry.activity.EnquiryAddActivity
import com.talnenia.connect.admin.views.enquiry.activity.EnquiryDetailsActivity
import com.talnenia.connect.admin.views.enquiry.activity.EnquiryListActivity
import com.talnenia.connect.admin.views.enquiry.fragment.MessageEnquiryBottomFragment
import com.talnenia.connect.admin.views.main.activity.AdminHomePageActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowToast

/**
 * Enquiries of would-be students, from the dashboard's enquiries card.
 */
class EnquiryTest : AppTest() {

    /**
     * A getter, so the organisation id is read from data on every use. enquiry() takes it as its
     * default org, and the add and SMS tests compare stored orgId values with it.
     */
    private val org get() = data.organisation.get("id").asString

    @Test
    fun browsesEnquiriesViewsOneWithAllItsDetailsAndDeletesIt() {
        // course() returns the new course's id, which becomes the enquiry's details.course. The
        // same JEE id serves two enquiries here.
        val jee = course("JEE Main")
        enquiry("Karan Mehta", "9811111111", "Do you run weekend classes?", jee)
        val neha = enquiry("Neha Singh", "9822222222", "What are the fees for NEET?", course("NEET"))
        // Seeded under another organisation, so the list must leave it out: two rows are expected,
        // not three.
        enquiry("Someone Elsewhere", "9833333333", "Not ours", jee, org = "another-org")
        // Only the list activity is needed here. openEnquiries has already waited for two rows,
        // this organisation's count.
        val list = openEnquiries().second

        assertEquals("Manage Enquiries", list.findViewById<TextView>(R.id.tvAdminToolbarHeading).text.toString())
        // Rows are expected in insertion order, each paired as name to question.
        assertEquals(listOf("Karan Mehta" to "Do you run weekend classes?", "Neha Singh" to "What are the fees for NEET?"),
            rows(list).map { it.text(R.id.tvStudentName) to it.text(R.id.tvEnquiry) })

        // Index 1 is Neha's row, so the details screen must show her record.
        rows(list)[1].findViewById<View>(R.id.btnViewEnquiry).performClick()
        val details = next<EnquiryDetailsActivity>(list)
        assertEquals(mapOf(
            R.id.tvStudentName to "Neha Singh", R.id.tvStudentPhone to "9822222222", R.id.tvStudentEmail to "neha.singh@example.com",
            R.id.tvCity to "Pune", R.id.tvState to "Maharashtra", R.id.tvParentsName to "Parent of Neha Singh", R.id.tvParentPhone to "9700000000",
            R.id.tvClass to "12", R.id.tvInstitute to "City School", R.id.tvCourse to "NEET", R.id.tvEnquiry to "What are the fees for NEET?",
            R.id.tvPersonalComments to "Call back in the evening", R.id.tvEnquiryType to "Admission",
        ), listOf(R.id.tvStudentName, R.id.tvStudentPhone, R.id.tvStudentEmail, R.id.tvCity, R.id.tvState, R.id.tvParentsName, R.id.tvParentPhone,
            R.id.tvClass, R.id.tvInstitute, R.id.tvCourse, R.id.tvEnquiry, R.id.tvPersonalComments, R.id.tvEnquiryType).associateWith { details.text(it) })

        details.findViewById<View>(R.id.imgDelete).performClick()
        // The delete counts as done once the details activity finishes itself.
        waitFor("the delete") { details.isFinishing }
        assertEquals("Enquiry deleted successfully", ShadowToast.getTextOfLatestToast())
        assertNull(data.find("enquiries", neha))
        // Two records remain: Karan's enquiry and the other organisation's, which the delete must
        // not touch.
        assertEquals(2, data.table("enquiries").size)
    }

    @Test
    fun addsAnEnquiryForALinkedCourse() {
        course("JEE Main")
        val neet = course("NEET")
        val (home, list) = openEnquiries()
        list.findViewById<View>(R.id.mcvAddEnquiry).performClick()
        val add = next<EnquiryAddActivity>(list)
        // The course spinner fills asynchronously. Waiting for both entries keeps setSelection(1)
        // from landing on an empty adapter.
        waitFor("the courses") { add.findViewById<Spinner>(R.id.spCourses).adapter?.count == 2 }

        mapOf(R.id.etStudentName to "Ravi Kumar", R.id.etStudentPhone to "9844444444", R.id.etStudentEmail to "ravi@example.com",
            R.id.etCity to "Nagpur", R.id.etState to "Maharashtra", R.id.etParentName to "Suresh Kumar", R.id.etParentPhone to "9855555555",
            R.id.etClass to "11", R.id.etInstitute to "Model School", R.id.etEnquiryDetails to "Is there a NEET crash course?",
            R.id.etComments to "Interested in the summer batch").forEach { (id, text) -> add.findViewById<EditText>(id).setText(text) }
        // Position 1 is the second course inserted, NEET, so the stored details.course must equal
        // its id.
        add.findViewById<Spinner>(R.id.spCourses).setSelection(1, false)
        // The type spinner's position 1 is expected to be stored as "General", and the status
        // spinner's position 2 as the number 2.
        add.findViewById<Spinner>(R.id.spEnquiryType).setSelection(1, false)
        add.findViewById<Spinner>(R.id.spEnquiryStatus).setSelection(2, false)
        waitFor { true }
        add.findViewById<View>(R.id.btnAddEnquiry).performClick()

        waitFor("the enquiry") { add.isFinishing }
        assertEquals("Enquiry added successfully", ShadowToast.getTextOfLatestToast())
        val stored = data.table("enquiries").single()
        assertEquals("Is there a NEET crash course?", stored.get("enquiry").asString)
        assertEquals("General", stored.get("enquiryType").asString)
        assertEquals(2, stored.get("status").asInt)
        assertEquals("Interested in the summer batch", stored.get("comments").asString)
        assertEquals(org, stored.get("orgId").asString)
        val details = stored.getAsJsonObject("details")
        // Every details value is compared as a string. school has no input on the form and is
        // expected to be stored empty, while course holds NEET's id rather than its name.
        assertEquals(mapOf("name" to "Ravi Kumar", "phone" to "9844444444", "email" to "ravi@example.com", "city" to "Nagpur", "state" to "Maharashtra",
            "parentName" to "Suresh Kumar", "parentPhone" to "9855555555", "class" to "11", "institute" to "Model School", "school" to "", "course" to neet),
            details.entrySet().associate { it.key to it.value.asString })

        // The first list is closed and the card clicked again, so a new list loads the stored
        // enquiry and must show exactly one row.
        list.finish()
        home.findViewById<View>(R.id.cdEnquiries).performClick()
        val again = next<EnquiryListActivity>(home)
        waitFor("the list") { rows(again).size == 1 }
        rows(again)[0].findViewById<View>(R.id.btnViewEnquiry).performClick()
        val shown = next<EnquiryDetailsActivity>(again)
        // The details screen turns the stored course id back into the name NEET, and the class
        // typed on the form comes back unchanged.
        assertEquals("NEET", shown.text(R.id.tvCourse))
        assertEquals("11", shown.text(R.id.tvClass))
    }

    @Test
    fun everyBlankFieldOfANewEnquiryShowsItsMessage() {
        val list = openEnquiries().second
        list.findViewById<View>(R.id.mcvAddEnquiry).performClick()
        val add = next<EnquiryAddActivity>(list)
        // Only the name is filled, so it must carry no error while every other text field shows
        // its own message.
        add.findViewById<EditText>(R.id.etStudentName).setText("Ravi Kumar")
        // Whitespace alone counts as blank, so the city still gets "Enter City".
        add.findViewById<EditText>(R.id.etCity).setText("  ")
        add.findViewById<View>(R.id.btnAddEnquiry).performClick()

        assertNull(add.findViewById<EditText>(R.id.etStudentName).error)
        // Errors are read as strings in form order. A field without an error would appear as null
        // and fail the comparison.
        assertEquals(listOf("Enter Phone Number", "Enter Email", "Enter City", "Enter State", "Enter Parent's Name", "Enter Parent's Phone Number",
            "Enter Class", "Enter Institute", "Enter Your Enquiry", "Enter some comments"),
            listOf(R.id.etStudentPhone, R.id.etStudentEmail, R.id.etCity, R.id.etState, R.id.etParentName, R.id.etParentPhone, R.id.etClass,
                R.id.etInstitute, R.id.etEnquiryDetails, R.id.etComments).map { add.findViewById<EditText>(it).error?.toString() })
        waitFor { true }
        // Validation must stop the save, so nothing reaches the enquiries table.
        assertTrue(data.table("enquiries").isEmpty())
    }

    @Test
    fun messagesAnEnquirerBySms() {
        val jee = course("JEE Main")
        enquiry("Karan Mehta", "9811111111", "Do you run weekend classes?", jee)
        enquiry("Neha Singh", "9822222222", "What are the fees for NEET?", jee)
        var list = openEnquiries().second

        // Row 1 is Neha's, so the message must go only to 9822222222.
        rows(list)[1].findViewById<View>(R.id.btnSendMessage).performClick()
        messageSheet(list)
        // turned while the sheet is shown, the sheet comes back for the same number
        list = turn(list)
        // The sheet is found again by its tag in the new activity instead of reusing the earlier
        // reference.
        val sheet = messageSheet(list)
        val message = sheet.requireView().findViewById<EditText>(R.id.etMessage)
        val send = sheet.requireView().findViewById<View>(R.id.btnSendMessage)
        // A message of spaces counts as empty, so it must only set the error and send nothing.
        message.setText("  ")
        send.performClick()
        assertEquals("Enter message", message.error)
        message.setText("Fees for NEET are on our website")
        send.performClick()

        // The toast counts recipients, one here.
        waitFor("the message") { ShadowToast.getTextOfLatestToast() == "Message sent to 1 number" }
        val sms = data.table("sms").single()
        // mobiles is an array even for a single recipient.
        assertEquals(listOf("9822222222"), sms.getAsJsonArray("mobiles").map { it.asString })
        assertEquals("Fees for NEET are on our website", sms.get("message").asString)
        assertEquals(org, sms.get("orgId").asString)
    }

    @Test
    fun anEnquiryWithoutAPhoneNumberCannotBeMessaged() {
        // An empty phone string, so the send button must refuse before any sheet opens.
        enquiry("Walk-in visitor", "", "Timings?", course("JEE Main"))
        val list = openEnquiries().second
        rows(list)[0].findViewById<View>(R.id.btnSendMessage).performClick()
        assertEquals("Mobile number is empty", ShadowToast.getTextOfLatestToast())
        waitFor { true }
        // No MessageEnquiryBottomFragment may be attached, and no sms record may be written.
        assertTrue(list.supportFragmentManager.fragments.none { it is MessageEnquiryBottomFragment })
        assertTrue(data.table("sms").isEmpty())
    }

    // ---- helpers ----

    private fun course(name: String): String = data.insert("courses", JsonObject().apply { addProperty("name", name); addProperty("orgId", org) }).get("id").asString

    /**
     * Seeds one enquiry and returns its id. Everything except name, phone, question, course and
     * org is fixed. The email is the lower-cased name with spaces turned to dots. The org
     * parameter defaults to this organisation's id and shadows the property inside the body.
     */
    private fun enquiry(name: String, phone: String, question: String, course: String, org: String = this.org): String =
        data.insert("enquiries", JsonObject().apply {
            addProperty("orgId", org); addProperty("enquiry", question); addProperty("enquiryType", "Admission")
            addProperty("comments", "Call back in the evening"); addProperty("status", 0)
            add("details", JsonObject().apply {
                addProperty("name", name); addProperty("phone", phone); addProperty("email", name.lowercase().replace(' ', '.') + "@example.com")
                addProperty("city", "Pune"); addProperty("state", "Maharashtra"); addProperty("parentName", "Parent of $name")
                addProperty("parentPhone", "9700000000"); addProperty("class", "12"); addProperty("institute", "City School")
                addProperty("school", ""); addProperty("course", course)
            })
        }).get("id").asString

    /**
     * Logs in as ADMIN, opens the list and waits until two things hold: it shows as many rows as
     * this organisation has enquiries, and the progress bar is gone. Because both must hold, an
     * organisation with no enquiries still waits for loading to end.
     */
    private fun openEnquiries(): Pair<AdminHomePageActivity, EnquiryListActivity> {
        val home = login<AdminHomePageActivity>(ADMIN, "admin123")
        home.findViewById<View>(R.id.cdEnquiries).performClick()
        val list = next<EnquiryListActivity>(home)
        val expected = data.inOrg("enquiries", org).size
        waitFor("the enquiries") { rows(list).size == expected && list.findViewById<View>(R.id.pbEnquiry).visibility == View.GONE }
        return home to list
    }

    /**
     * Waits until the fragment tagged "Enquiry SMS" is attached and has a view, then returns it.
     * The lateinit is assigned inside the condition, so it is read only after the wait succeeds.
     */
    private fun messageSheet(list: AppCompatActivity): MessageEnquiryBottomFragment {
        lateinit var sheet: MessageEnquiryBottomFragment
        waitFor("the message sheet") {
            (list.supportFragmentManager.findFragmentByTag("Enquiry SMS") as MessageEnquiryBottomFragment?)?.takeIf { it.view != null }?.also { sheet = it } != null
        }
        return sheet
    }

    private fun rows(list: AppCompatActivity) = rows(list.findViewById<RecyclerView>(R.id.rvEnquiry))
    /**
     * Reads the RecyclerView's attached children, so only rows laid out on screen are counted, not
     * every adapter item.
     */
    private fun rows(list: RecyclerView): List<View> = (0 until list.childCount).map { list.getChildAt(it) }
    /**
     * Both text helpers return a TextView's text as a plain String for equality checks.
     */
    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun AppCompatActivity.text(id: Int) = findViewById<TextView>(id).text.toString()
}
