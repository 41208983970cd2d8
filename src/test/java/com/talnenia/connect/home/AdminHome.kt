package com.talnenia.connect.home

import android.content.Intent
import android.os.Looper
import com.talnenia.connect.AppTest
import com.talnenia.connect.admin.views.main.activity.AdminHomePageActivity
import com.talnenia.connect.ui.login.LoginActivity
import kotlinx.android.synthetic.main.activity_login.*
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.time.Duration

/** Logs the admin in and builds the home that the login opens, under a controller that can pause and resume it. */
internal fun AppTest.adminHome(): ActivityController<AdminHomePageActivity> {
    val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
    login.etPhone.setText(AppTest.ADMIN)
    login.etPassword.setText("admin123")
    login.btnLogin.performClick()
    var intent: Intent? = null
    waitFor("the home") { shadowOf(login).nextStartedActivity?.also { intent = it } != null }
    return Robolectric.buildActivity(AdminHomePageActivity::class.java, intent).setup()
}

/**
 * Waits as [AppTest.waitFor] does, letting the looper's clock run on meanwhile: frames (layout, animation) and work
 * that a library posts with a delay (Picasso's batches) only run once the clock has passed their time.
 */
internal fun AppTest.waitRunning(what: String, condition: () -> Boolean) =
    waitFor(what) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); condition() }
