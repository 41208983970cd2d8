/*
 * Tests the admin home's navigation drawer and its student search. The drawer leads to the admin's
 * own profile, the support screen and the help centre. Helpers log the admin in with the drawer
 * opened and seed batches and students, each with a roll number on their first organisation entry.
 * Support tests rely on the manager row in the `csm` table. The search test switches the search
 * type through the spinner and reads the name, status and batch of each result row. The
 * help-centre test reads the chat client's registration by reflection.
 */
package com.talnenia.connect.home

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.webkit.WebView
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.connect.talnenia.R
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.AppTest
import com.talnenia.connect.admin.views.main.activity.AdminHomePageActivity
import com.talnenia.connect.admin.views.main.activity.AdminSearchActivity
import com.talnenia.connect.admin.views.main.activity.ProfileDetailsActivity
import com.talnenia.connect.admin.views.main.activity.SupportActivity
import io.intercom.android.sdk.Intercom
import kotlinx.android.synthetic.main.admin_homepage_drawer_layout.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers

/** The admin home's drawer and search: own profile, support, student search, help centre. */
class DrawerTest : AppTest() {
    private val org get() = data.organisation.get("id").asString

    /**
     * Logs the admin in and opens the drawer, so its entries can be clicked at once.
     */
    private fun admin() = login<AdminHomePageActivity>(ADMIN, "admin123").also { it.imgNav.performClick() }
    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun batch(name: String) = data.insert("batches", JsonObject().apply { addProperty("name", name); addProperty("orgId", org) })

    /**
     * `batches` may be empty, which gives a student with no batch. `orgId` lets a student be put
     * in another organisation.
     */
    private fun student(name: String, phone: String, roll: String, vararg batches: JsonObject, orgId: String = org) =
        data.account(orgId, name, phone, "pw", 1).apply {
            get("organisations").asJsonArray[0].asJsonObject.addProperty("rollNumber", roll)
            add("batches", JsonArray().also { ids -> batches.forEach { ids.add(it.get("id").asString) } })
        }

    private fun support(): SupportActivity {
        val home = admin()
        home.llSupport.performClick()
        return next(home)
    }

    @Test
    fun ownProfileShowsTheInstituteAndThePersonalDetails() {
        // The institute's about text is set before the profile loads, to check it reaches the web
        // view.
        data.organisation.addProperty("aboutUs", "Coaching for boards and entrance exams since 2001.")
        val home = admin()
        home.llProfile.performClick()
        val profile = next<ProfileDetailsActivity>(home)
        assertEquals("Edit Profile", profile.text(R.id.tvAdminToolbarHeading))
        waitFor("the institute") { profile.findViewById<TextView>(R.id.tvCoachingName)?.text?.toString() == "Sunrise Coaching Institute" }
        // The about text is loaded into the web view as data, so the shadow's last
        // `loadDataWithBaseURL` call holds it.
        val about = shadowOf(profile.findViewById<WebView>(R.id.wvCoachingInfo)).lastLoadDataWithBaseURL
        assertTrue(about.data, about.data.contains("Coaching for boards and entrance exams since 2001."))

        // Switches to the second page without smooth scrolling, so no animation has to finish
        // first.
        profile.findViewById<ViewPager2>(R.id.profileViewPager).setCurrentItem(1, false)
        waitFor("the personal details") { profile.findViewById<TextView>(R.id.tvPhone)?.text?.isNotEmpty() == true }
        assertEquals("Asha Admin", profile.text(R.id.tvName))
        assertEquals(ADMIN, profile.text(R.id.tvPhone))
        assertEquals("$ADMIN@example.com", profile.text(R.id.tvEmail))
    }

    @Test
    fun supportShowsTheManagerAndCallsWritesOrMessagesThem() {
        val screen = support()
        waitFor("the manager") { screen.text(R.id.tvName).isNotEmpty() }
        assertEquals("Hi, I am Meera Menon", screen.text(R.id.tvName))

        // The call button opens the dialler with the manager's number, rather than placing the
        // call.
        screen.findViewById<View>(R.id.imgCall).performClick()
        val dial = shadowOf(screen).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel:9000000099", dial.data.toString())

        // No WhatsApp on this device: the store's page for it opens.
        screen.findViewById<View>(R.id.imgWhatsapp).performClick()
        assertEquals("WhatsApp not Installed", ShadowToast.getTextOfLatestToast())
        // Without the messaging app installed, a toast is shown and the store's page for that
        // package is opened.
        assertEquals("market://details?id=com.whatsapp", shadowOf(screen).nextStartedActivity.data.toString())

        // With a mail app, the mail goes to the manager's address.
        val send = Intent(Intent.ACTION_SEND).setType("*/*")
        // Registers an activity for `ACTION_SEND` with any type, so a mail app can be resolved and
        // the mail intent starts.
        shadowOf(screen.packageManager).addResolveInfoForIntent(send, android.content.pm.ResolveInfo().apply {
            activityInfo = android.content.pm.ActivityInfo().apply { packageName = "mail.app"; name = "mail.app.Compose" }
        })
        screen.findViewById<View>(R.id.imgMail).performClick()
        val mail = shadowOf(screen).nextStartedActivity
        assertEquals(Intent.ACTION_SEND, mail.action)
        // The manager's address is passed as the `EXTRA_EMAIL` array.
        assertEquals(listOf("meera.menon@support.example"), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)!!.toList())
    }

    @Test
    fun supportWithoutAPhoneOrAnEmailSaysSo() {
        // A blank phone and empty `extras` leave the manager with no number and no email.
        data.table("csm").first { it.get("orgId").asString == org }.apply { addProperty("phone", ""); add("extras", JsonObject()) }
        val screen = support()
        waitFor("the manager") { screen.text(R.id.tvName).isNotEmpty() }
        screen.findViewById<View>(R.id.imgCall).performClick()
        assertEquals("Contact no. not available", ShadowToast.getTextOfLatestToast())
        screen.findViewById<View>(R.id.imgMail).performClick()
        assertEquals("Email Id  not available", ShadowToast.getTextOfLatestToast())
        screen.findViewById<View>(R.id.imgWhatsapp).performClick()
        // Without a number, the message button starts nothing.
        assertNull(shadowOf(screen).nextStartedActivity)
    }

    @Test
    @Config(qualifiers = "w400dp-h800dp")
    fun searchFindsStudentsByNameMobileAndRollNumber() {
        val physics = batch("Physics 11")
        val chemistry = batch("Chemistry 12")
        student("Anu Rao", "9811100001", "R-11", physics, chemistry)
        // The deleted student is still found, but shows as INACTIVE.
        student("Bala Iyer", "9876500002", "R-12", physics).addProperty("deletedAt", data.now())
        student("Kiran Anup", "9811100003", "R-13")
        val other = data.insert("organisations", JsonObject().apply { addProperty("name", "Other Institute") }).get("id").asString
        // A matching name and roll number in another organisation must not appear in the results.
        student("Anu Other", "9811100004", "R-11", orgId = other)

        val home = login<AdminHomePageActivity>(ADMIN, "admin123")
        home.imgStudentSearch.performClick()
        val search = next<AdminSearchActivity>(home)
        val list = search.findViewById<RecyclerView>(R.id.rvViewStudents)
        fun find(type: Int, query: String): List<List<String>> {
            // Robolectric's spinner tells its listener of a selection without the selected row unless told to select for real.
            System.setProperty("robolectric.useRealSpinnerSelection", "true")
            try {
                search.findViewById<Spinner>(R.id.spSearchType).setSelection(type)
            } finally {
                System.clearProperty("robolectric.useRealSpinnerSelection")
            }
            // The search type is read from the activity's `searchType`. The wait makes sure it has
            // taken up the spinner's selection before the query runs.
            waitFor("the search type") { search.searchType == search.findViewById<Spinner>(R.id.spSearchType).selectedItem }
            // Clearing the adapter lets the next wait tell that a new search has set its results.
            list.adapter = null
            search.findViewById<EditText>(R.id.etSearchStudent).apply { setText(query); onEditorAction(EditorInfo.IME_ACTION_SEARCH) }
            waitFor("the results") { list.adapter != null }
            // Advances the clock until every result row is laid out, so none are missed when they
            // are read.
            waitRunning("the rows") { list.childCount == list.adapter!!.itemCount }
            return (0 until list.childCount).map { list.getChildAt(it) }.map { row -> listOf(R.id.tvName, R.id.tvBatch, R.id.tvStatus).map { row.text(it) } }
        }
        // A student in two batches gives one row per batch. The name search "anu" also finds
        // "Kiran Anup", so it is case-insensitive and matches inside the name. A student with no
        // batch shows an empty batch.
        assertEquals(listOf(listOf("Anu Rao", "Status : ACTIVE", "Physics 11"), listOf("Anu Rao", "Status : ACTIVE", "Chemistry 12"),
            listOf("Kiran Anup", "Status : ACTIVE", "")), find(0, "anu"))
        // Type 1 searches by mobile number. "98765" is part of only the deleted student's number.
        assertEquals(listOf(listOf("Bala Iyer", "Status : INACTIVE", "Physics 11")), find(1, "98765"))
        assertEquals(listOf(listOf("Kiran Anup", "Status : ACTIVE", "")), find(2, "R-13"))
        // A query with no match gives an empty adapter and no rows.
        assertEquals(emptyList<List<String>>(), find(0, "Nobody"))
    }

    @Test
    fun theHelpCentreIsForTheUserRegisteredAtStart() {
        val home = admin()
        val client = Intercom.client()
        // Reads the chat client's private registration by reflection. Its user id must equal the
        // `user_id` preference, which in turn is the admin's id in the `users` table.
        assertEquals(Prefs.getString("user_id", ""), ReflectionHelpers.getField<String>(ReflectionHelpers.getField<Any>(client, "mRegistration"), "mUserId"))
        assertEquals(data.table("users").first { it.get("phone").asString == ADMIN }.get("id").asString, Prefs.getString("user_id", ""))
        // The client also got the admin's name and a support email as its user attributes.
        assertEquals(mapOf("name" to "Asha Admin", "email" to "support@mail.example"), ReflectionHelpers.getField<Map<String, String>>(client, "mUserAttributes"))
        home.llIntercom.performClick()
        // Opening the help centre starts no activity that the shadow records.
        assertNull(shadowOf(home).nextStartedActivity)
    }
}
