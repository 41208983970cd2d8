package com.talnenia.connect

import android.app.Activity
import android.content.Intent
import android.os.Looper
import com.squareup.picasso.Picasso
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.server.StubServer
import com.talnenia.connect.ui.login.LoginActivity
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_login.*
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import retrofit2.Retrofit
import java.util.concurrent.Executors

/**
 * Runs the app against the backend stand-in, started in-process on a free loopback port, and drives its screens
 * the way a user does. Network replies come on other threads: [waitFor] idles the main looper until they land.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    lateinit var server: StubServer
    val data get() = server.data
    private val requests = Executors.newSingleThreadExecutor()

    @Before
    fun startServer() {
        server = StubServer(0).start()
        ApiUtils.BASE_URL = server.baseUrl
        // Retrofit picks its platform by the VM's name: on Android it calls back on the main thread, as the
        // screens expect; under Robolectric it would take the JVM's (OkHttp keeps the JVM's platform).
        val vm = System.getProperty("java.vm.name")
        System.setProperty("java.vm.name", "Dalvik")
        Retrofit.Builder()
        System.setProperty("java.vm.name", vm)
        // The screens' requests run one at a time, in the order asked, so that a late reply can't land over a later
        // one's (a screen with a batch spinner asks for its first batch twice, then for the batch picked).
        val inOrder = Schedulers.from(requests)
        RxJavaPlugins.setIoSchedulerHandler { inOrder }
        // Robolectric doesn't start the manifest's PicassoProvider, which gives Picasso its context.
        try {
            Picasso.setSingletonInstance(Picasso.Builder(RuntimeEnvironment.getApplication()).build())
        } catch (alreadySet: IllegalStateException) {
        }
    }

    @After
    fun stopServer() {
        server.stop()
        RxJavaPlugins.reset()
        requests.shutdownNow()
    }

    fun waitFor(what: String = "the screen", condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 30_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            check(System.currentTimeMillis() < end) { "Timed out waiting for $what" }
            Thread.sleep(10)
        }
    }

    /** The activity that [from] started, created and shown. */
    fun <T : Activity> next(from: Activity): T {
        var intent: Intent? = null
        waitFor("an activity to start") { shadowOf(from).nextStartedActivity?.also { intent = it } != null }
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent!!.component!!.className) as Class<T>
        return Robolectric.buildActivity(type, intent).setup().also { controllers[it.get()] = it }.get()
    }

    /** The controllers of the screens made by [next] and the areas' own openers, by screen. */
    val controllers = HashMap<Activity, ActivityController<out Activity>>()

    /** [screen] turned, as Android does on a rotation: its state saved, the screen destroyed and made again from that state. */
    @Suppress("UNCHECKED_CAST")
    fun <T : Activity> turn(screen: T): T =
        (controllers.remove(screen)!!.recreate() as ActivityController<T>).also { controllers[it.get()] = it }.get()

    /** Logs in through the login screen and returns the home that it opens. */
    fun <T : Activity> login(phone: String, password: String): T {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.etPhone.setText(phone)
        login.etPassword.setText(password)
        login.btnLogin.performClick()
        return next(login)
    }

    companion object {
        const val ADMIN = "9000000001"
        const val FACULTY = "9000000002"
        const val STUDENT = "9000000003"
    }
}
