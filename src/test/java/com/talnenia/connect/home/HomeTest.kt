/*
 * Drives the admin home screen through a logged-in admin, seeding rows into the shared test data
 * and then asserting on what its views show. The helpers build users, batches, carousel cards and
 * PNG pictures in that data. The tests find the active tab through the fragment in the home's
 * container. Most tests seed first and log in after, because the home fetches its profile, figures
 * and cards as it opens. The resume test instead seeds after opening, then pauses and resumes the
 * controller so the home fetches again.
 */
package com.talnenia.connect.home

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.connect.talnenia.R
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.gson.JsonObject
import com.orhanobut.hawk.Hawk
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.AppTest
import com.talnenia.connect.admin.views.fees.activity.InstallmentBatchActivity
import com.talnenia.connect.admin.views.main.activity.AdminHomePageActivity
import com.talnenia.connect.admin.views.main.activity.CarouselWebActivity
import com.talnenia.connect.admin.views.main.fragment.AdminBatchFragment
import com.talnenia.connect.admin.views.main.fragment.AdminChatFragment
import com.talnenia.connect.admin.views.main.fragment.AdminContentFragment
import com.talnenia.connect.admin.views.main.fragment.AdminDashboardFragment
import com.talnenia.connect.admin.views.main.fragment.AdminStoreFragment
import com.talnenia.connect.admin.views.quiz.activity.AdminQuizActivity
import com.talnenia.connect.admin.views.store.activity.RecommendedProductsActivity
import com.talnenia.connect.persistance.local.Database
import com.talnenia.connect.ui.login.LoginActivity
import kotlinx.android.synthetic.main.admin_homepage_drawer_layout.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.standalone.KoinComponent
import org.koin.standalone.inject
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers
import java.io.ByteArrayOutputStream
import java.awt.image.BufferedImage
import javax.imageio.ImageIO

/** The admin home: its header, tabs, dashboard and carousel, chat tab, log out, and what runs on each resume. */
class HomeTest : AppTest() {
    /**
     * Read on each use, so it always gives the organisation of the current test's data.
     */
    private val org get() = data.organisation.get("id").asString
    /**
     * Label colours the tab checks expect: the active tab's label uses selected and every other
     * label uses deselected.
     */
    private val selected = Color.parseColor("#0088ff")
    private val deselected = Color.parseColor("#8A8A8A")

    /**
     * Logs in as the seeded admin and returns the home it lands on; the home loads as it opens, so
     * tests seed their rows before calling this.
     */
    private fun admin() = login<AdminHomePageActivity>(ADMIN, "admin123")

    /**
     * first throws when no user has that phone, which fails the test at once.
     */
    private fun user(phone: String) = data.table("users").first { it.get("phone").asString == phone }
    /**
     * The fragment now in the home's container; the !! fails the test if the container is empty.
     */
    private fun shown(home: AdminHomePageActivity) = home.supportFragmentManager.findFragmentById(R.id.flAdminHome)!!
    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** A PNG of the given size served by the stand-in; returns its URL. */
    private fun picture(width: Int, height: Int): String {
        val out = ByteArrayOutputStream()
        // The pixels don't matter; only the width and height are later compared with the bitmap
        // the app loaded.
        ImageIO.write(BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", out)
        // A fresh id as the folder keeps two pictures in one test from overwriting each other
        // under the same file name.
        val key = data.newId() + "/picture.png"
        data.files[key] = out.toByteArray()
        // Built on the server's base URL, so the app fetches exactly the bytes just put into
        // data.files.
        return server.baseUrl + "files/" + key
    }

    /**
     * Sets active on the account's first organisation entry, so an inactive student still belongs
     * to the organisation; the dashboard test expects such a student to be left out of the count.
     */
    private fun student(name: String, phone: String, active: Boolean = true, orgId: String = org) =
        data.account(orgId, name, phone, "pw", 1).also { it.get("organisations").asJsonArray[0].asJsonObject.addProperty("active", active) }

    /**
     * A deleted batch carries a deletedAt time; the dashboard test expects it to be left out of
     * the batch count.
     */
    private fun batch(name: String, deleted: Boolean = false) = data.insert("batches", JsonObject().apply {
        addProperty("name", name); addProperty("orgId", org)
        if (deleted) addProperty("deletedAt", data.now())
    })

    /**
     * Role 2 is the default; in the dashboard test the one card with role 1 is not among the
     * pages. Every card gets its own 40 by 20 picture.
     */
    private fun card(type: String, destination: String? = null, webUrl: String? = null, role: Int = 2) = data.insert("appCarousel", JsonObject().apply {
        addProperty("orgId", org); addProperty("role", role); addProperty("type", type)
        addProperty("destinationType", destination); addProperty("webUrl", webUrl); addProperty("imageUrl", picture(40, 20))
    })

    @Test
    fun theHeaderShowsTheProfileAndTheFiveTabsSwitch() {
        // Set before login, so the profile fetched on opening already carries the avatar.
        user(ADMIN).getAsJsonObject("extras").addProperty("avatar", picture(37, 21))
        val home = admin()
        // The name is filled in asynchronously; waiting for any text avoids asserting on the still
        // empty label.
        waitFor("the profile") { home.tvTutorName.text.isNotEmpty() }
        assertEquals("Asha Admin", home.tvTutorName.text.toString())
        assertEquals("Sunrise Coaching Institute", home.tvInstName.text.toString())
        // After this wait, the drawable's 37 by 21 size is compared with the served PNG, which
        // shows the avatar URL itself was loaded.
        waitRunning("the avatar") { home.ciwProfile.drawable is BitmapDrawable }
        (home.ciwProfile.drawable as BitmapDrawable).bitmap.let { assertEquals(37 to 21, it.width to it.height) }

        // The dashboard is the fragment shown right after login.
        assertTrue(shown(home) is AdminDashboardFragment)
        // The dashboard comes last so the loop ends on the home tab, and the store comes just
        // before it so the wait below runs before the store tab is left.
        val tabs = listOf(
            Triple(home.rlOne, home.tvContent, AdminContentFragment::class.java),
            Triple(home.rlTwo, home.tvChat, AdminChatFragment::class.java),
            Triple(home.rlFour, home.tvBatch, AdminBatchFragment::class.java),
            Triple(home.rlFive, home.tvStore, AdminStoreFragment::class.java),
            Triple(home.rlThree, home.tvHome, AdminDashboardFragment::class.java)
        )
        for ((tab, label, fragment) in tabs) {
            tab.performClick()
            waitFor("the tab") { fragment.isInstance(shown(home)) }
            // Labels are matched by identity, so after each switch only the clicked tab's label
            // may have the selected colour and every other label must have the deselected one.
            tabs.forEach { (_, other, _) -> assertEquals(if (other === label) selected else deselected, other.currentTextColor) }
            // The store's list must have come before leaving its tab: its answer, arriving after, would find no screen.
            if (fragment == AdminStoreFragment::class.java) waitFor("the products") { shown(home).requireView().findViewById<RecyclerView>(R.id.rvMyStore).adapter != null }
        }

        // Back from another tab returns to the dashboard; back from the dashboard leaves.
        home.rlFour.performClick()
        // The batches tab must be showing before back is pressed, or the press would act on
        // whichever tab was still shown.
        waitFor("the batches tab") { shown(home) is AdminBatchFragment }
        home.onBackPressed()
        waitFor("the dashboard") { shown(home) is AdminDashboardFragment }
        assertEquals(selected, home.tvHome.currentTextColor)
        // The first back only switched tabs, so the activity keeps running; the second back, from
        // the dashboard, finishes it.
        assertFalse(home.isFinishing)
        home.onBackPressed()
        assertTrue(home.isFinishing)
    }

    @Test
    fun theDashboardShowsTheFiguresAndItsPromoCardsOpenTheirScreens() {
        // Worked count: the base data has no batches (the resume test reads 0), so the two live
        // batches give the expected 2 and the deleted one is not counted.
        batch("Physics 11"); batch("Chemistry 12"); batch("Old Batch", deleted = true)
        // The base data already has one student (the resume test reads 1); adding Anu and Bala
        // gives the expected 3, so the inactive Chitra is not counted.
        student("Anu Rao", "9811100001"); student("Bala Iyer", "9811100002"); student("Chitra Das", "9811100003", active = false)
        card("Web", webUrl = server.baseUrl + "files/offer.html")
        // Four app cards, inserted in order, take pages 1 to 4 after the web card on page 0; the
        // taps below rely on this order.
        card("App", "RECOMMENDEDSTORE"); card("App", "Quiz"); card("App", "CollectFee"); card("App", "InviteStudents")
        // A card for role 1: the carousel shows 5 pages from these 6 cards, so this one is left
        // out.
        card("App", "Quiz", role = 1)
        val home = admin()
        // Looked up once, since the figures load into this same dashboard view.
        val dashboard = shown(home).requireView()
        // Waits on the student count, which reads 0 until the figures arrive.
        waitFor("the figures") { dashboard.text(R.id.tvTotalStudents) != "0" }
        assertEquals("2", dashboard.text(R.id.tvTotalBatches))
        assertEquals("3", dashboard.text(R.id.tvTotalStudents))

        val promo = dashboard.findViewById<ViewPager2>(R.id.vpPromo)
        // The carousel stays hidden until its cards arrive.
        waitFor("the carousel") { promo.visibility == View.VISIBLE }
        assertEquals(5, promo.adapter!!.itemCount)
        // ViewPager2 lays out its pages in an inner RecyclerView, its first child. A page has a
        // view holder only after it has been laid out, so each tap waits for it.
        fun tap(position: Int) {
            promo.setCurrentItem(position, false)
            val pages = promo.getChildAt(0) as RecyclerView
            waitFor("the card") { pages.findViewHolderForAdapterPosition(position) != null }
            pages.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<View>(R.id.cdCarousel).performClick()
        }
        tap(0)
        // The web card opens a screen whose WebView is asked to load the card's webUrl.
        val web = next<CarouselWebActivity>(home)
        assertEquals(server.baseUrl + "files/offer.html", shadowOf(web.findViewById<WebView>(R.id.wbDetail)).lastLoadedUrl)
        // nextStartedActivity returns the latest started intent and removes it, so each check sees
        // only the screen its own tap started.
        for ((position, screen) in listOf(1 to RecommendedProductsActivity::class.java, 2 to AdminQuizActivity::class.java, 3 to InstallmentBatchActivity::class.java)) {
            tap(position)
            assertEquals(screen.name, shadowOf(home).nextStartedActivity.component!!.className)
        }
        // Inviting students leads to the batches tab, where students are added.
        tap(4)
        // The invite card starts no activity; it switches the home to the batches tab, and the
        // label colour shows the tab bar followed.
        waitFor("the batches tab") { shown(home) is AdminBatchFragment }
        assertEquals(selected, home.tvBatch.currentTextColor)
    }

    @Test
    fun theChatTabListsTheOrganisationsOtherPeople() {
        student("Anu Rao", "9811100001")
        // Soft-deleted by setting deletedAt on the returned account row after it is made.
        student("Gone Student", "9811100002").addProperty("deletedAt", data.now())
        // A second organisation; its member must not appear in this admin's chat list.
        val other = data.insert("organisations", JsonObject().apply { addProperty("name", "Other Institute") }).get("id").asString
        student("Elsewhere Student", "9811100003", orgId = other)
        val home = admin()
        home.rlTwo.performClick()
        waitFor("the chat tab") { shown(home) is AdminChatFragment }
        val list = shown(home).requireView().findViewById<RecyclerView>(R.id.rvChatUsers)
        waitFor("the people") { list.childCount > 0 }
        // Only rows laid out as children are read; three people all fit on the screen.
        val names = (0 until list.childCount).map { list.getChildAt(it).text(R.id.tvStudentTitle) }
        // The base data's faculty member and student come before Anu. The deleted student, the
        // other organisation's student and the admin are absent.
        assertEquals(listOf("Farid Faculty", "Sita Student", "Anu Rao"), names)
        // Each letter pair is made of the initials of the name's first and last word.
        assertEquals(listOf("FF", "SS", "AR"), (0 until list.childCount).map { list.getChildAt(it).text(R.id.tvStudentLetter) })
        // The empty-list message is hidden once people are listed.
        assertEquals(View.GONE, shown(home).requireView().findViewById<View>(R.id.llNoItemError).visibility)
    }

    @Test
    fun loggingOutWipesTheAppDataKeepsThePushTokenAndOpensTheLogin() {
        // Stored before login, so the test can check that logging out leaves this one key in
        // place.
        Prefs.putString("firebase_token", "push-token-1")
        val home = admin()
        // The same Database instance the app gets from Koin, reached through a throwaway
        // KoinComponent, so the row below goes where the logout clears.
        val database = object : KoinComponent {}.inject<Database>().value
        // A row written straight into app_data, which the logout must empty.
        database.openHelper.writableDatabase.execSQL("INSERT INTO app_data (`key`, value) VALUES (?, ?)", arrayOf<Any?>("lastBatch", "Physics 11"))
        // A single Hawk entry, so Hawk.count() dropping to 0 proves Hawk was wiped.
        Hawk.put("current_quiz", "quiz-1")
        // The log out entry is in the navigation drawer, which is opened first from its icon.
        home.imgNav.performClick()
        home.llLogout.performClick()

        val login = next<LoginActivity>(home)
        assertTrue(home.isFinishing)
        val flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        // Masking with the two flags checks that both are set, whatever other flags the intent
        // carries.
        assertEquals(flags, login.intent.flags and flags)
        assertEquals("push-token-1", Prefs.getString("firebase_token", ""))
        // Each of these preference keys must be removed, not just blank; the key's name is used as
        // the failure message.
        listOf("token", "my_organization", "user_id", "user_role", "loggedIn", "feedback_time").forEach { assertFalse(it, Prefs.contains(it)) }
        assertEquals(0L, Hawk.count())
        database.query("SELECT COUNT(*) FROM app_data", null).use { it.moveToFirst(); assertEquals(0, it.getInt(0)) }
        // The login shows its form rather than going home again.
        assertFalse(login.isFinishing)
        // The login started nothing, so it did not treat the user as still logged in.
        assertNull(shadowOf(login).nextStartedActivity)
        // A shown login button means the form itself is on screen.
        assertTrue(login.findViewById<View>(R.id.btnLogin).isShown)
    }

    @Test
    fun eachResumeRefetchesTheFiguresAndChecksForAnUpdateWithTheRemoteConfigFlag() {
        // The controller is kept so the home can be paused and resumed later.
        val controller = adminHome()
        val home = controller.get()
        val dashboard = shown(home).requireView()
        // When the home opens, only the base data's single student exists, and no batches.
        waitFor("the figures") { dashboard.text(R.id.tvTotalStudents) == "1" }
        assertEquals("0", dashboard.text(R.id.tvTotalBatches))

        // The flag comes from the remote config (its in-app default here): off, so a flexible update would be offered.
        assertFalse(FirebaseRemoteConfig.getInstance().getBoolean("isAdminForce"))
        // The home's private isForceUpdate field matches the flag, which is off.
        assertFalse(ReflectionHelpers.getField<Boolean>(home, "isForceUpdate"))
        // Read by reflection: the home's own update manager, which must be the real Play manager,
        // not the testing fake.
        val manager = ReflectionHelpers.getField<AppUpdateManager>(home, "appUpdateManager")
        assertFalse(manager is FakeAppUpdateManager)

        // Added after the home opened, so only a refetch can show them.
        batch("Physics 11"); batch("Chemistry 12")
        // Pause then resume runs the resume work again: the figures are fetched again and the
        // update check repeats.
        controller.pause().resume()
        waitFor("the new figures") { dashboard.text(R.id.tvTotalBatches) == "2" }
        // Play's update service answers no update here: no update flow starts.
        val info = manager.appUpdateInfo
        // The check's task must complete before the test asserts that no update flow started.
        waitFor("the update check") { info.isComplete }
        assertNull(shadowOf(home).nextStartedActivity)
        assertFalse(home.isFinishing)
    }
}
