/*
 * Drives the login screen under Robolectric for the admin, faculty and student accounts and checks
 * where each one lands, what the login leaves in Prefs and which home sections are visible. Every
 * happy path goes through the inherited login helper, so the stored token, role and organisation
 * all come from that one call. The last test clicks through the screen's own field checks and then
 * the failed-login path.
 */
package com.talnenia.connect.login

import android.view.View
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.AppTest
import com.talnenia.connect.admin.views.main.activity.AdminHomePageActivity
import com.talnenia.connect.ui.login.LoginActivity
import com.talnenia.connect.views.homepage.HomepageActivity
import kotlinx.android.synthetic.main.activity_login.*
import kotlinx.android.synthetic.main.admin_homepage_drawer_layout.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class LoginTest : AppTest() {

    @Test
    fun adminLogsInToTheAdminHomeWithItsStoreAndBatchTabs() {
        val home = login<AdminHomePageActivity>(ADMIN, "admin123")
        // Role codes as the login stores them: 2 for this admin, 3 for faculty below. The default
        // of 0 makes a missing value fail instead of pass.
        assertEquals(2, Prefs.getInt("user_role", 0))
        assertEquals(data.organisation.get("id").asString, Prefs.getString("my_organization", ""))
        // Resolves the saved token back to its user, so the token must belong to the admin's
        // account rather than merely be non-empty.
        assertEquals("Asha Admin", server.data.userByToken(Prefs.getString("token", ""))!!.get("name").asString)
        assertEquals(View.VISIBLE, home.rlFive.visibility)
        assertEquals(View.VISIBLE, home.llProducts.visibility)
    }

    @Test
    fun facultyLosesTheStoreAndBatchTabsAndTheDrawersShopEntries() {
        val home = login<AdminHomePageActivity>(FACULTY, "faculty123")
        assertEquals(3, Prefs.getInt("user_role", 0))
        listOf(home.rlFive, home.rlFour, home.llOrderHistory, home.llProducts).forEach { assertEquals(View.GONE, it.visibility) }
    }

    @Test
    fun studentLogsInToTheStudentHomeAndALoggedInUserGoesStraightHome() {
        login<HomepageActivity>(STUDENT, "student123")
        assertEquals("Sita Student", Prefs.getString("userName", ""))
        assertEquals("Sunrise Coaching Institute", Prefs.getString("orgname", ""))
        // The student's session is still in Prefs, so a fresh LoginActivity starts
        // HomepageActivity at once instead of waiting for input.
        val again = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        assertEquals(HomepageActivity::class.java.name, shadowOf(again).nextStartedActivity.component!!.className)
    }

    @Test
    fun emptyFieldsAndAWrongPasswordShowTheirErrorsAndOpenNothing() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        // Each click checks one field at a time: an empty phone stops at the phone error before
        // the password is looked at.
        login.btnLogin.performClick()
        assertEquals("Enter your phone number", login.etPhone.error)
        login.etPhone.setText(ADMIN)
        login.btnLogin.performClick()
        assertEquals("Enter your password", login.etPassword.error)
        login.etPassword.setText("wrong")
        login.btnLogin.performClick()
        // The wrong-password answer comes back asynchronously, so the toast is polled for before
        // its text is compared.
        waitFor("the error") { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("Invalid phone number or password", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(login).nextStartedActivity)
        // A failed login leaves loggedIn false, so the next launch still shows the login form.
        assertEquals(false, Prefs.getBoolean("loggedIn", false))
    }
}
