package com.talnenia.connect.student

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonArray
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.razorpay.PaymentData
import com.talnenia.connect.AppTest
import com.talnenia.connect.ui.login.LoginActivity
import com.talnenia.connect.views.homepage.HomepageActivity
import kotlinx.android.synthetic.main.activity_login.*
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/** Works the student's screens as the seeded student does, with their records on the stand-in. */
abstract class StudentScreens : AppTest() {
    val org get() = data.organisation.get("id").asString
    val student: JsonObject get() = data.table("users").first { it.get("phone").asString == STUDENT }

    @Before
    fun clearBusBefore() = clearEventBus()

    @After
    fun clearBusAfter() = clearEventBus()

    /** Screens left started in a test stay registered on the one EventBus; each test starts without them. */
    private fun clearEventBus() {
        val bus = EventBus.getDefault()
        val subscribers = EventBus::class.java.getDeclaredField("typesBySubscriber").apply { isAccessible = true }.get(bus) as Map<*, *>
        subscribers.keys.toList().forEach { bus.unregister(it) }
    }

    // ---- records, in the shapes the routes keep

    fun id(record: JsonObject): String = record.get("id").asString

    fun batch(name: String, orgId: String = org): JsonObject = data.insert("batches", JsonObject().apply {
        addProperty("name", name); addProperty("orgId", orgId); add("deletedAt", JsonNull.INSTANCE)
    })

    fun joins(vararg batches: JsonObject) = student.add("batches", JsonArray().apply { batches.forEach { add(id(it)) } })

    /** The organisation's rights for students (role 1), as the admin's plan sets them (a right held is switched). */
    fun rights(vararg rights: Pair<String, Boolean>, role: Int = 1, orgId: String = org) = rights.forEach { (name, on) ->
        (data.inOrg("orgRights", orgId).firstOrNull { it.get("name").asString == name && it.get("role").asInt == role }
            ?: data.insert("orgRights", JsonObject().apply { addProperty("orgId", orgId); addProperty("name", name); addProperty("role", role) }))
            .addProperty("status", on)
    }

    /** [hours] from now, in UTC, in the wire's format. */
    fun utc(hours: Int): String = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH)
        .apply { timeZone = TimeZone.getTimeZone("UTC") }.format(Date(System.currentTimeMillis() + hours * 3_600_000L))

    /** An installment of the student's fee, as the admin's fee screens store it. */
    fun fee(amount: Int, reminderDays: Int, paymentDays: Int, paid: Boolean = false, description: String = "Installment of $amount"): JsonObject =
        data.insert("fees", JsonObject().apply {
            addProperty("orgId", org); addProperty("studentId", id(student)); addProperty("userId", id(student))
            addProperty("amount", amount); addProperty("description", description); addProperty("paymentType", "online")
            addProperty("reminderDate", utc(reminderDays * 24)); addProperty("paymentDate", utc(paymentDays * 24)); addProperty("status", paid)
        })

    // ---- screens

    /** Logs the student in (once) and builds the home that the login opens, under a controller that can pause and resume it. */
    fun home(): ActivityController<HomepageActivity> {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        if (!login.isFinishing) {
            login.etPhone.setText(STUDENT)
            login.etPassword.setText("student123")
            login.btnLogin.performClick()
        }
        var intent: Intent? = null
        waitFor("the home") { shadowOf(login).nextStartedActivity?.also { intent = it } != null }
        return Robolectric.buildActivity(HomepageActivity::class.java, intent).setup()
    }

    /** The home once the stored rights have come (the tile [tile] is shown). */
    fun homeWith(tile: Int): HomepageActivity {
        val home = home().get()
        waitFor("the rights") { home.findViewById<View>(tile).visibility == View.VISIBLE }
        return home
    }

    fun RecyclerView.row(i: Int): View {
        waitFor("row $i") { (adapter?.itemCount ?: 0) > i }
        scrollToPosition(i)
        waitFor("row $i laid out") {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            findViewHolderForAdapterPosition(i) != null
        }
        return findViewHolderForAdapterPosition(i)!!.itemView
    }

    fun RecyclerView.texts(id: Int): List<String> = (0 until (adapter?.itemCount ?: 0)).map { row(it).text(id) }

    fun View.text(id: Int): String = findViewById<TextView>(id).text.toString()

    fun waitAWhile() {
        val end = System.currentTimeMillis() + 1500
        waitFor("the answer") { System.currentTimeMillis() > end }
    }

    /** Payment data as Razorpay's checkout hands it to the listener (its setters aren't public). */
    fun paymentData(paymentId: String, orderId: String, signature: String): PaymentData {
        val data = PaymentData()
        val fields = PaymentData::class.java.declaredFields.filter { it.type == String::class.java }.onEach { it.isAccessible = true }
        fields.forEachIndexed { i, f -> f.set(data, "$i") }
        listOf(data.paymentId to paymentId, data.orderId to orderId, data.signature to signature).forEach { (index, value) -> fields[index.toInt()].set(data, value) }
        return data
    }
}
