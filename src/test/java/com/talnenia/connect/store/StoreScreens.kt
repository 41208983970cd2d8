package com.talnenia.connect.store

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.talnenia.connect.AppTest
import com.talnenia.connect.admin.views.main.activity.AdminHomePageActivity
import com.talnenia.connect.ui.login.LoginActivity
import kotlinx.android.synthetic.main.activity_login.*
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast

/** Works the store and revenue screens as an admin does, with their records on the stand-in. */
abstract class StoreScreens : AppTest() {
    val org get() = data.organisation.get("id").asString

    // ---- records, in the shapes the routes keep

    fun batch(name: String): JsonObject = data.insert("batches", JsonObject().apply {
        addProperty("name", name); addProperty("orgId", org); addProperty("isPublic", true); addProperty("instantApprove", false)
        add("courseOffered", JsonArray()); add("deletedAt", JsonNull.INSTANCE)
    })

    /** One of the organisation's courses (nothing in the app creates them). */
    fun course(name: String): JsonObject = data.insert("courses", JsonObject().apply { addProperty("name", name); addProperty("orgId", org) })

    /** A product category (nothing in the app creates them). */
    fun category(name: String): JsonObject = data.insert("productCategories", JsonObject().apply { addProperty("name", name); addProperty("orgId", org) })

    /** A product of [orgId] (the organisation's own by default); [recommended] puts it in the platform's public store. */
    fun product(title: String, price: Int, category: JsonObject, orgId: String = org, recommended: Boolean = false, images: Int = 0): JsonObject =
        data.insert("products", JsonObject().apply {
            addProperty("orgId", orgId); addProperty("title", title); addProperty("description", "About $title"); addProperty("price", price)
            addProperty("productCategory", category.get("id").asString); addProperty("recommended", recommended)
            add("gallery", JsonArray().apply {
                (1..images).forEach { i -> add(JsonObject().apply { addProperty("imageURL", server.baseUrl + "files/missing/$title-$i.png"); addProperty("_id", "g$i") }) }
            })
            add("courses", JsonArray()); add("batches", JsonArray()); add("deletedAt", JsonNull.INSTANCE)
        })

    fun id(record: JsonObject): String = record.get("id").asString
    fun ids(e: JsonElement?): List<String> = (e as JsonArray).map { it.asString }

    // ---- screens

    /** Logs the admin in and builds the home that the login opens, under a controller that can pause and resume it. */
    fun adminHome(): ActivityController<AdminHomePageActivity> {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.etPhone.setText(ADMIN)
        login.etPassword.setText("admin123")
        login.btnLogin.performClick()
        var intent: Intent? = null
        waitFor("the home") { shadowOf(login).nextStartedActivity?.also { intent = it } != null }
        return Robolectric.buildActivity(AdminHomePageActivity::class.java, intent).setup()
    }

    /** Lays the activity's window out (Robolectric doesn't by itself), so that lists make their rows. */
    fun layOut(activity: Activity) {
        waitFor { true }
        val root = activity.window.decorView
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 1920)
        waitFor { true }
    }

    /** The rows a list shows, laid out on a tall canvas of its own so that all of them are made; the rows of a
     *  sideways list (one screen-wide row at a time) are bound one by one. */
    fun rows(list: RecyclerView): List<View> {
        waitFor { true }
        if (list.layoutManager?.canScrollHorizontally() == true) {
            val adapter = list.adapter!!
            @Suppress("UNCHECKED_CAST")
            val a = adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
            return (0 until a.itemCount).map { i -> a.createViewHolder(list, a.getItemViewType(i)).also { a.bindViewHolder(it, i) }.itemView }
        }
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 20000)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    fun View.text(id: Int): String = findViewById<TextView>(id).text.toString()
    fun texts(list: RecyclerView, id: Int): List<String> = rows(list).map { it.text(id) }

    fun waitForToast(text: String) {
        waitFor("the message \"$text\", latest \"${ShadowToast.getTextOfLatestToast()}\"") { ShadowToast.getTextOfLatestToast() == text }
    }

    /** The multi-select dialog shown under [tag]: ticks [names] and presses Done. */
    fun pick(activity: FragmentActivity, tag: String, vararg names: String) {
        val dialog = shownDialog(activity, tag)
        val items = (0 until dialog.listView.adapter.count).map { dialog.listView.adapter.getItem(it).toString() }
        names.forEach { dialog.listView.performItemClick(null, items.indexOf(it), items.indexOf(it).toLong()) }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor { true }
    }

    fun shownDialog(activity: FragmentActivity, tag: String): AlertDialog {
        var dialog: AlertDialog? = null
        waitFor("the dialog $tag") {
            dialog = (activity.supportFragmentManager.findFragmentByTag(tag) as DialogFragment?)?.dialog as AlertDialog?
            dialog?.isShowing == true
        }
        return dialog!!
    }

    /** Whether a view of [root] shows [text]. */
    fun shows(root: View, text: String): Boolean =
        (root is TextView && root.text.toString() == text) || (root is ViewGroup && (0 until root.childCount).any { shows(root.getChildAt(it), text) })
}
