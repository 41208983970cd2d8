package com.talnenia.connect

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import org.junit.Test
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start, not a test: starts the backend stand-in and the launcher under Robolectric, logs in with the seeded
 * account named by -Daccount (admin, faculty or student; admin by default) and writes a PNG of the screen reached
 * to app/target/start-<account>.png. Run: mvn test -Dtest=StartApp [-Daccount=student]
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h800dp")
class StartApp : AppTest() {
    @Test
    fun start() {
        val account = System.getProperty("account", "admin")
        val (phone, password) = mapOf(
            "admin" to (ADMIN to "admin123"), "faculty" to (FACULTY to "faculty123"), "student" to (STUDENT to "student123")
        ).getValue(account)
        val home = login<Activity>(phone, password)
        waitFor { true }
        Thread.sleep(1000)
        waitFor { true }
        val view = home.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        val file = File("target/start-$account.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Reached ${home.javaClass.simpleName} as $account: ${file.absolutePath}")
    }
}
