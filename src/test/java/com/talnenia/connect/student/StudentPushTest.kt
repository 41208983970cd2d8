/*
 * Feeds RemoteMessage objects built from Bundles straight into
 * MyFirebaseMessagingService.onMessageReceived and inspects what the shadow NotificationManager
 * has posted. It then turns each notification's content intent into the activity a tap would open.
 * mine() puts this institute's org in field8 and the app's package name in field9, and messages
 * with another value in either field are expected to show nothing. The token test calls onNewToken
 * before and after home(), then watches the student's fcmToken and the firebase_token preference.
 */
package com.talnenia.connect.student

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import com.connect.talnenia.R
import com.google.firebase.messaging.RemoteMessage
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.firebase.MyFirebaseMessagingService
import com.talnenia.connect.views.events.EventDetailsActivity
import com.talnenia.connect.views.homepage.HomepageActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Push messages: shown for this organisation and app, opening the screen they name; the push token on the stand-in. */
class StudentPushTest : StudentScreens() {
    /**
     * Read at each call from the running application, so it always matches the app under test.
     */
    private val packageName get() = RuntimeEnvironment.getApplication().packageName

    /**
     * Robolectric creates the service and runs its onCreate; each call gives a new instance.
     */
    private fun service() = Robolectric.setupService(MyFirebaseMessagingService::class.java)

    /**
     * Returns every notification posted so far, so the list grows across messages within one test.
     */
    private fun notifications(service: MyFirebaseMessagingService) =
        shadowOf(service.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications

    /**
     * Every field goes into the Bundle as a string, and RemoteMessage reads its data from that
     * Bundle.
     */
    private fun push(vararg fields: Pair<String, String>) = RemoteMessage(Bundle().apply { fields.forEach { (k, v) -> putString(k, v) } })

    private fun mine(title: String, message: String, vararg more: Pair<String, String>) =
        push("title" to title, "message" to message, "field8" to org, "field9" to packageName, *more)

    /** The screen that a tap on [notification] opens. */
    private fun opens(notification: Notification): Intent = shadowOf(notification.contentIntent).savedIntents.last()

    /**
     * EXTRA_TITLE read as a String; a missing title would come out as "null".
     */
    private fun Notification.title() = extras.getCharSequence(Notification.EXTRA_TITLE).toString()

    @Test
    fun aPushedEventIsShownUnderItsOwnTitleAndOpensItsDetails() {
        home()
        val service = service()
        // field7 "event" leads to the event details screen, and the screen fills its title,
        // description and link from field2, field3 and field4.
        service.onMessageReceived(mine("New event", "Science fair on Friday", "field7" to "event", "field2" to "Science fair",
            "field3" to "Bring your models", "field4" to "https://meet.example/fair"))
        val notification = notifications(service).single()
        assertEquals(listOf("New event", "Science fair on Friday"),
            listOf(notification.title(), notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString()))

        // The event screen is built from the intent saved in the notification, so it gets exactly
        // the extras the push produced.
        val details = Robolectric.buildActivity(EventDetailsActivity::class.java, opens(notification)).setup().get()
        assertEquals(listOf("Science fair", "Event", "Bring your models", "Join url:- https://meet.example/fair"),
            listOf(R.id.tvEventTitle, R.id.tvEventType, R.id.tvEventDesc, R.id.tvJoiningLink).map { details.findViewById<TextView>(it).text.toString() })
    }

    @Test
    fun onlyPushesForThisOrganisationAndAppAreShownAndAPlainOneOpensTheHome() {
        home()
        val service = service()
        service.onMessageReceived(push("title" to "Other institute", "message" to "Hello", "field8" to "another-org", "field9" to packageName))
        // The first message has the wrong org and the second the wrong package name, so neither is
        // posted.
        service.onMessageReceived(push("title" to "Other app", "message" to "Hello", "field8" to org, "field9" to "com.example.other"))
        service.onMessageReceived(mine("Holiday", "The institute is closed on Monday"))
        // A notification payload is shown as it is, and opens the home too.
        service.onMessageReceived(push("gcm.n.e" to "1", "gcm.n.title" to "Welcome", "gcm.n.body" to "Classes begin on Monday"))
        val shown = notifications(service)
        // The titles are sorted because only which notifications were posted is checked, not their
        // order.
        assertEquals(listOf("Holiday", "Welcome"), shown.map { it.title() }.sorted())
        shown.forEach { assertEquals(HomepageActivity::class.java.name, opens(it).component!!.className) }

        // With notifications turned off, none is shown.
        Prefs.putBoolean("shownotification", false)
        service.onMessageReceived(mine("Exam", "The exam is on Friday"))
        assertEquals(2, notifications(service).size)
    }

    @Test
    fun thePushTokenIsRegisteredWithTheStandInAtLoginAndWhenItChanges() {
        // A token that comes before the login is kept, and registered by the login.
        service().onNewToken("token-before-login")
        // Before the login the token is not on the student row.
        assertNull(student.get("fcmToken"))
        home()
        // home() performs the login, after which the token kept earlier reaches the student row.
        waitFor("the token") { student.get("fcmToken")?.asString == "token-before-login" }

        // A later token from a new service instance updates both the student row and the
        // firebase_token preference.
        service().onNewToken("token-renewed")
        waitFor("the new token") { student.get("fcmToken")?.asString == "token-renewed" }
        assertEquals("token-renewed", Prefs.getString("firebase_token", ""))
    }
}
