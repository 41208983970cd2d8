package com.talnenia.connect.content

import com.talnenia.connect.PickedDocuments
import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.connect.talnenia.R
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.talnenia.connect.AppTest
import com.talnenia.connect.admin.views.main.activity.AdminHomePageActivity
import kotlinx.android.synthetic.main.admin_homepage_drawer_layout.*
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** Works the content and video library screens as a user does, with their data on the stand-in. */
abstract class ContentScreens : AppTest() {
    val org get() = data.organisation.get("id").asString
    private val screens = ArrayList<ActivityController<out Activity>>()

    @Before
    fun setUpScreens() {
        clearEventBus()
        Robolectric.setupContentProvider(PickedDocuments::class.java, PickedDocuments.AUTHORITY)
    }

    @After
    fun tearDownScreens() = clearEventBus()

    // ---- getting there ----

    /** Logs in, opens the Content tab and taps its card ([R.id.cdContent] or [R.id.cdVideo]). */
    fun <T : Activity> contentTab(card: Int, phone: String = ADMIN, password: String = "admin123"): T {
        val home = login<AdminHomePageActivity>(phone, password)
        home.rlOne.performClick()
        waitFor("the Content tab") { home.findViewById<View>(card) != null }
        home.findViewById<View>(card).performClick()
        return open(home)
    }

    /** The activity that [from] started, created and shown; [from] is paused and stopped, as Android does. */
    fun <T : Activity> open(from: Activity): T {
        var intent: Intent? = null
        waitFor("an activity to start") { shadowOf(from).nextStartedActivity?.also { intent = it } != null }
        screens.lastOrNull { it.get() === from }?.pause()?.stop()
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent!!.component!!.className) as Class<T>
        val screen = Robolectric.buildActivity(type, intent).setup()
        screens += screen
        controllers[screen.get()] = screen
        return screen.get()
    }

    /** Once the top screen has finished itself, it goes away and the one under it comes back. */
    fun <T : Activity> back(): T {
        val top = screens.removeAt(screens.size - 1)
        waitFor("${top.get().javaClass.simpleName} to finish") { top.get().isFinishing }
        top.pause().stop().destroy()
        @Suppress("UNCHECKED_CAST")
        return (screens.last().restart().resume() as ActivityController<T>).get()
    }

    // ---- working the screens ----

    fun settle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))

    /** Lets the screens and the stand-in work for [millis] (to see that nothing comes of an action). */
    fun letRun(millis: Long) {
        val end = System.currentTimeMillis() + millis
        waitFor { settle(); System.currentTimeMillis() > end }
    }

    fun RecyclerView.row(i: Int): View {
        waitFor("row $i") { (adapter?.itemCount ?: 0) > i }
        scrollToPosition(i)
        waitFor("row $i laid out") { settle(); findViewHolderForAdapterPosition(i) != null }
        return findViewHolderForAdapterPosition(i)!!.itemView
    }

    /** The texts [id] of the list's rows (none while it is hidden), read again if its adapter changes meanwhile. */
    fun RecyclerView.texts(id: Int): List<String> {
        var texts: List<String?> = emptyList()
        waitFor("the rows laid out") {
            val shown = adapter
            texts = if (visibility != View.VISIBLE || shown == null) emptyList() else (0 until shown.itemCount).map { i ->
                scrollToPosition(i)
                settle()
                findViewHolderForAdapterPosition(i)?.takeIf { adapter === shown }?.itemView?.findViewById<TextView>(id)?.text?.toString()
            }
            null !in texts
        }
        return texts.map { it!! }
    }

    /** The rows' texts of the list [list] once they are [expected] (the list is shown, or hidden when none are expected). */
    fun Activity.waitForRows(list: Int, text: Int, expected: List<String>) {
        var shown: List<String>? = null
        try {
            waitFor { settle(); findViewById<RecyclerView>(list).texts(text).also { shown = it } == expected }
        } catch (e: IllegalStateException) {
            throw AssertionError("Expected the rows $expected, shown $shown")
        }
    }

    /** The view of the sheet or dialog fragment shown under [tag]. */
    fun FragmentActivity.sheet(tag: String): View {
        var view: View? = null
        waitFor("the sheet $tag") { settle(); supportFragmentManager.findFragmentByTag(tag)?.takeIf { it.isAdded && !it.isRemoving }?.view?.also { view = it } != null }
        return view!!
    }

    /** Picks batches by name in the screen's batch dialog (shown under [tag]), once the batches have come. */
    fun FragmentActivity.pickBatches(tag: String, vararg names: String) {
        var dialog: AlertDialog? = null
        waitFor("the batch dialog with the batches") {
            findViewById<View>(R.id.clSelectBatch).performClick()
            settle()
            val shown = (supportFragmentManager.findFragmentByTag(tag) as DialogFragment?)?.dialog as AlertDialog?
            if (shown != null && shown.listView.adapter.count == 0) { shown.dismiss(); settle() }
            dialog = shown?.takeIf { it.listView.adapter.count > 0 }
            dialog != null
        }
        val items = (0 until dialog!!.listView.adapter.count).map { dialog!!.listView.adapter.getItem(it).toString() }
        names.forEach { dialog!!.listView.performItemClick(null, items.indexOf(it), items.indexOf(it).toLong()) }
        dialog!!.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        settle()
    }

    /** Takes off the batch tag in [row], until the tags on screen (the laid-out rows) are [left]. */
    fun Activity.removeTag(row: Int, vararg left: String) {
        val tags = findViewById<RecyclerView>(R.id.rvBatchTags)
        tags.row(row).findViewById<View>(R.id.iv_delete).performClick()
        fun shown() = (0 until tags.childCount).map { tags.getChildAt(it).findViewById<TextView>(R.id.tv_course_title).text.toString() }
        waitFor("the tags ${left.toList()}") { settle(); shown() == left.toList() }
    }

    fun waitForToast(text: String) {
        waitFor("the message \"$text\", latest \"${ShadowToast.getTextOfLatestToast()}\"") { ShadowToast.getTextOfLatestToast() == text }
    }

    /** Grants (or not) the storage permissions that the file screens ask for. */
    fun storage(granted: Boolean) {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        val both = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        if (granted) app.grantPermissions(*both) else app.denyPermissions(*both)
    }

    /** A document that the system's picker hands back: its content Uri, with the file behind it. */
    fun picked(name: String, contents: String): Intent {
        return PickedDocuments.pick(name, contents.toByteArray())
    }

    private fun clearEventBus() {
        val bus = EventBus.getDefault()
        val subscribers = EventBus::class.java.getDeclaredField("typesBySubscriber").apply { isAccessible = true }.get(bus) as Map<*, *>
        subscribers.keys.toList().forEach { bus.unregister(it) }
    }

    // ---- data for the stand-in ----

    fun ids(vararg ids: String) = JsonArray().apply { ids.forEach { add(it) } }

    fun batch(name: String): String = data.insert("batches", JsonObject().apply {
        addProperty("name", name); addProperty("orgId", org); add("courseOffered", JsonArray())
    }).get("id").asString

    fun record(table: String, name: String) = data.table(table).first { it.get("name").asString == name }
}
