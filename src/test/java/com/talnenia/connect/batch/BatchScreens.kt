package com.talnenia.connect.batch

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.connect.talnenia.R
import com.google.gson.JsonArray
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.talnenia.connect.AppTest
import com.talnenia.connect.admin.views.batch.activity.BatchManageActivity
import com.talnenia.connect.admin.views.batch.activity.BatchStudentProfileActivity
import com.talnenia.connect.admin.views.main.activity.AdminHomePageActivity
import kotlinx.android.synthetic.main.admin_homepage_drawer_layout.*
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Works the batch and student screens as an admin does, with their records on the stand-in. */
abstract class BatchScreens : AppTest() {
    val org get() = data.organisation.get("id").asString

    // ---- records, in the shapes the routes keep

    /** One of the organisation's courses (nothing in the app creates them). */
    fun course(name: String): JsonObject = data.insert("courses", JsonObject().apply {
        addProperty("name", name); addProperty("orgId", org)
    })

    fun batch(name: String, vararg courses: JsonObject, deleted: Boolean = false): JsonObject = data.insert("batches", JsonObject().apply {
        addProperty("name", name); addProperty("orgId", org); addProperty("isPublic", true); addProperty("instantApprove", false)
        add("courseOffered", JsonArray().apply { courses.forEach { add(it.get("id").asString) } })
        addProperty("batchCode", "B$name".replace(" ", ""))
        if (deleted) addProperty("deletedAt", data.now()) else add("deletedAt", JsonNull.INSTANCE)
    })

    /** A student of the organisation in the given batches; [active] and [selfRegistered] are its membership's flags. */
    fun student(name: String, phone: String, vararg batches: JsonObject, active: Boolean = true, selfRegistered: Boolean = false,
                parentPhone: String? = null): JsonObject = data.insert("users", JsonObject().apply {
        addProperty("name", name); addProperty("phone", phone); addProperty("password", phone); addProperty("role", 1); addProperty("orgId", org)
        add("organisations", JsonArray().apply {
            add(JsonObject().apply {
                addProperty("orgId", org); addProperty("role", 1); addProperty("active", active); addProperty("isSelfRegistered", selfRegistered)
                addProperty("rollNumber", phone)
            })
        })
        add("batches", JsonArray().apply { batches.forEach { add(it.get("id").asString) } })
        add("extras", JsonObject().apply {
            addProperty("email", name.substringBefore(' ').lowercase() + "@example.com"); addProperty("fathersName", "Father of $name")
            parentPhone?.let { addProperty("parentPhone", it) }
        })
        addProperty("createdAt", data.now())
    })

    fun user(phone: String): JsonObject = data.table("users").first { it.get("phone").asString == phone }
    fun batchNamed(name: String): JsonObject = data.table("batches").first { it.get("name").asString == name }
    fun batchesOf(user: JsonObject) = user.getAsJsonArray("batches").map { data.get("batches", it.asString).get("name").asString }
    fun entry(user: JsonObject): JsonObject = user.getAsJsonArray("organisations").map { it.asJsonObject }.first { it.get("orgId").asString == org }
    fun JsonObject.str(key: String): String? = get(key)?.takeUnless { it.isJsonNull }?.asString

    // ---- getting there

    /** Logs in as the admin and opens the Batches tab. */
    fun batchesTab(): AdminHomePageActivity = login<AdminHomePageActivity>(ADMIN, "admin123").also { it.rlFour.performClick() }

    /** Batches tab → the batch's row → the batch's screen, its students loaded. */
    fun manage(batch: String, home: AdminHomePageActivity = batchesTab()): BatchManageActivity {
        val rv = waitForView<RecyclerView>(home, R.id.rvBatchesRegistered) { count(it) > 0 }
        rows(rv).first { it.text(R.id.tvBatchTitle) == batch }.performClick()
        return open<BatchManageActivity>(home).also { students(it) }
    }

    /** The students listed on the batch's screen, once its reply is in. */
    fun students(screen: BatchManageActivity): List<String> {
        waitFor("the students") { !screen.findViewById<TextView>(R.id.tvStudentListLabel).text.isNullOrEmpty() }
        val rv = screen.findViewById<RecyclerView>(R.id.rvStudents)
        return if (rv.visibility == View.VISIBLE) rows(rv).map { it.text(R.id.tvStudentTitle) } else emptyList()
    }

    /** The batch's screen → the student's View button → the student's profile, loaded. */
    fun profile(batch: String, student: String, screen: BatchManageActivity = manage(batch)): BatchStudentProfileActivity {
        rows(screen.findViewById(R.id.rvStudents)).first { it.text(R.id.tvStudentTitle) == student }.findViewById<View>(R.id.btnViewStudent).performClick()
        return open<BatchStudentProfileActivity>(screen).also { p ->
            waitFor("the profile") { p.findViewById<TextView>(R.id.tvStudentMobile).text.isNotEmpty() }
        }
    }

    /** The activity that [from] started, created and shown (its controller kept, for [resume]). */
    fun <T : Activity> open(from: Activity): T {
        var intent: android.content.Intent? = null
        waitFor("an activity to start") { shadowOf(from).nextStartedActivity?.also { intent = it } != null }
        @Suppress("UNCHECKED_CAST")
        val controller = Robolectric.buildActivity(Class.forName(intent!!.component!!.className) as Class<T>, intent).setup()
        controllers[controller.get()] = controller
        return controller.get()
    }

    /** Comes back to a screen opened with [open] (or turned since), as after the screen above it closed. */
    fun resume(screen: Activity) {
        controllers.getValue(screen).pause().resume()
    }

    fun <T : View> waitForView(activity: Activity, id: Int, ready: (T) -> Boolean = { true }): T {
        waitFor("view ${activity.resources.getResourceEntryName(id)}") { activity.findViewById<T>(id)?.let(ready) == true }
        return activity.findViewById(id)
    }

    /** The list's rows, all of them laid out (the screen shows only those that fit). */
    fun rows(rv: RecyclerView): List<View> {
        if (rv.childCount < count(rv)) {
            rv.measure(View.MeasureSpec.makeMeasureSpec(rv.width.coerceAtLeast(480), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
            rv.layout(rv.left, rv.top, rv.left + rv.measuredWidth, rv.top + rv.measuredHeight)
        }
        return (0 until rv.childCount).map { rv.getChildAt(it) }
    }
    fun count(rv: RecyclerView) = rv.adapter?.itemCount ?: 0
    fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** The dialog fragment shown under [tag], once its view is up. */
    fun <T : DialogFragment> sheet(activity: FragmentActivity, tag: String): T {
        waitFor("the $tag sheet") { (activity.supportFragmentManager.findFragmentByTag(tag) as? DialogFragment)?.dialog?.isShowing == true }
        @Suppress("UNCHECKED_CAST")
        return activity.supportFragmentManager.findFragmentByTag(tag) as T
    }

    /**
     * Opens with [opener] the multi-select dialog shown under [tag], again until it lists the named entries (its list
     * comes after the screen opens: one opened before is closed), ticks them (toggling those already ticked) and taps Done.
     */
    fun pick(activity: FragmentActivity, tag: String, opener: View, vararg names: String) {
        lateinit var dialog: AlertDialog
        var listed = emptyList<String>()
        waitFor("the $tag dialog to list ${names.toList()}") {
            opener.performClick()
            dialog = sheet<DialogFragment>(activity, tag).dialog as AlertDialog
            listed = (0 until dialog.listView.adapter.count).map { dialog.listView.adapter.getItem(it).toString() }
            listed.containsAll(names.toList()).also { if (!it) dialog.dismiss() }
        }
        names.forEach { name ->
            val i = listed.indexOf(name)
            dialog.listView.performItemClick(null, i, i.toLong())
        }
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
    }

    fun toast(text: String) = waitFor("the toast \"$text\" (latest: ${ShadowToast.getTextOfLatestToast()})") { ShadowToast.showedToast(text) }
}
