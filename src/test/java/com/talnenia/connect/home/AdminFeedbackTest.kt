/*
 * Runs the admin's feedback survey end to end on Robolectric. Backdating the `feedback_time`
 * preference makes the admin home open the survey after login. `page` advances the looper's clock
 * until the pager has settled on a page, and then returns that page's fragment view. The tests
 * answer each question through its own control and check the validation toasts. They check that
 * the answers land in the `adminFeedback` table and that the timer restarts, and the last test
 * checks when the home opens the survey.
 */
package com.talnenia.connect.home

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RatingBar
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import com.connect.talnenia.R
import com.google.android.material.checkbox.MaterialCheckBox
import com.google.gson.JsonArray
import com.hsalf.smilerating.SmileRating
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.AppTest
import com.talnenia.connect.admin.views.feedback.activity.AdminFeedbackActivity
import com.talnenia.connect.admin.views.main.activity.AdminHomePageActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** The admin's feedback survey, which the home opens once 15 days have passed since its first start. */
class AdminFeedbackTest : AppTest() {
    /**
     * One day in milliseconds: 24 × 3600 × 1000 = 86,400,000.
     */
    private val day = 24 * 3600 * 1000L

    private fun survey(): AdminFeedbackActivity {
        // A start time 16 days back is past the 15-day wait, so the home that `login` returns
        // starts the survey, which `next` then picks up.
        Prefs.putLong("feedback_time", System.currentTimeMillis() - 16 * day)
        return next(login<AdminHomePageActivity>(ADMIN, "admin123"))
    }

    /** The survey's page [n], once the pager has moved to it (the move is animated). */
    private fun page(survey: AdminFeedbackActivity, n: Int): View {
        val pager = survey.findViewById<ViewPager2>(R.id.feedbackViewPager)
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            // The pager's page change is animated, so the main looper's clock is advanced 50 ms at
            // a time until the move finishes.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            // `FragmentStateAdapter` tags each page fragment "f" plus its item id, which by
            // default is its position.
            val view = survey.supportFragmentManager.findFragmentByTag("f$n")?.view
            // A page counts only when the pager is on it, the pager is idle, and the page's view
            // is shown. Reading it mid-scroll could hit a page that is not yet visible.
            if (pager.currentItem == n && pager.scrollState == ViewPager2.SCROLL_STATE_IDLE && view?.isShown == true) return view
            check(System.currentTimeMillis() < end) { "Timed out waiting for page $n" }
        }
    }

    private fun next(page: View, button: Int = R.id.btnNextQuestion) = page.findViewById<View>(button).performClick()

    /**
     * Options are picked by their position among the radio group's children, counted from 0.
     */
    private fun choose(page: View, option: Int) = (page.findViewById<RadioGroup>(R.id.rgFeedbackOptions).getChildAt(option) as RadioButton).performClick()

    private fun smile(page: View, face: Int) = page.findViewById<SmileRating>(R.id.smileyFeedback).let {
        // Touches the middle of one fifth of the width, counting faces from 0. For face 3, x =
        // width × 3.5 / 5, which is 70% of the width.
        val x = it.width * (face + 0.5f) / 5
        // A down then an up at the same point, to make a tap; the vertical position is the view's
        // middle.
        it.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, x, it.height / 2f, 0))
        it.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, it.height / 2f, 0))
    }

    @Test
    fun fifteenDaysAfterTheFirstStartTheSurveyOpensAndStoresTheAnswers() {
        val survey = survey()
        next(page(survey, 0), R.id.btnStartFeedback)
        page(survey, 1).apply { findViewById<RatingBar>(R.id.rbRecommend).rating = 4f; next(this) }
        page(survey, 2).apply { smile(this, 3); next(this) }
        page(survey, 3).apply { listOf(R.id.mcb2, R.id.mcb5).forEach { findViewById<MaterialCheckBox>(it).performClick() }; next(this) }
        // Pages 4 to 8 are single-choice questions. Each pair is a page and the option index
        // chosen on it.
        for ((n, option) in listOf(4 to 1, 5 to 0, 6 to 2, 7 to 3, 8 to 1)) page(survey, n).apply { choose(this, option); next(this) }
        page(survey, 9).apply { findViewById<TextView>(R.id.etFeedbackComments).text = "More video lectures, please."; next(this) }
        // Noted before the submit, so the check at the end can tell that the stored time was reset
        // by the answer.
        val before = System.currentTimeMillis()
        next(page(survey, 10), R.id.btnSubmitFeedback)
        waitFor("the survey to close") { survey.isFinishing }

        val stored = data.table("adminFeedback").single()
        assertEquals(4, stored.get("recommend").asInt)
        // The chosen option indexes are stored as their labels, in the page order above
        // (satisfaction through quality), followed by the free comment.
        assertEquals(listOf("Somewhat satisfied", "Very well", "Excellent", "Somewhat responsive", "One to two years", "Very likely", "More video lectures, please."),
            listOf("satisfaction", "meetNeeds", "valueForMoney", "responsive", "howLongCustomer", "quality", "comment").map { stored.get(it).asString })
        // Checkboxes 2 and 5 are stored as a JSON array of their labels, in checkbox order.
        assertEquals(listOf("High quality", "Good value for money"), (stored.get("describe") as JsonArray).map { it.asString })
        // The row is tied to the organisation and user kept in preferences, and the user is the
        // admin who logged in.
        assertEquals(Prefs.getString("my_organization", ""), stored.get("orgId").asString)
        assertEquals(data.table("users").first { it.get("phone").asString == ADMIN }.get("id").asString, stored.get("userId").asString)
        // The count starts again from the answer.
        assertTrue(Prefs.getLong("feedback_time", 0) >= before)
    }

    @Test
    fun eachQuestionWantsAnAnswerAndTheSurveyCannotBeLeftWithBack() {
        val survey = survey()
        // Back does not finish the survey, even on its first page.
        survey.onBackPressed()
        assertFalse(survey.isFinishing)
        next(page(survey, 0), R.id.btnStartFeedback)
        // Going on without an answer shows a toast and stays on the page. Each `page` call after a
        // `next` waits for the move.
        page(survey, 1).apply { next(this); assertEquals("Select a rating", ShadowToast.getTextOfLatestToast()); rbRecommend(this).rating = 5f; next(this) }
        page(survey, 2).apply { next(this); assertEquals("Select an option", ShadowToast.getTextOfLatestToast()); smile(this, 4); next(this) }
        page(survey, 3).apply {
            findViewById<MaterialCheckBox>(R.id.mcb1).performClick()
            // A second click clears the box, so nothing is selected and the multi-choice check
            // still refuses.
            findViewById<MaterialCheckBox>(R.id.mcb1).performClick()
            next(this)
            assertEquals("Please select one or more options", ShadowToast.getTextOfLatestToast())
            findViewById<MaterialCheckBox>(R.id.mcb3).performClick()
            next(this)
        }
        // The toast is reset first, so the assertion can only match a toast from this click.
        page(survey, 4).apply { ShadowToast.reset(); next(this); assertEquals("Select an option", ShadowToast.getTextOfLatestToast()) }
        assertEquals(4, survey.findViewById<ViewPager2>(R.id.feedbackViewPager).currentItem)
        // Nothing is stored while the survey is unfinished.
        assertTrue(data.table("adminFeedback").isEmpty())
        // Turned, the survey stays at its question.
        val turned = turn(survey)
        // Page 4's question is the `feedback_meet_needs` string, so the turned survey resumes at
        // the same question.
        assertEquals(turned.getString(R.string.feedback_meet_needs), page(turned, 4).findViewById<TextView>(R.id.tvFeedbackQuestion).text.toString())
    }

    @Test
    fun theSurveyWaitsFifteenDaysFromTheFirstStart() {
        // The first start only notes the time.
        var home = login<AdminHomePageActivity>(ADMIN, "admin123")
        // On the first start, the home only records the time and opens nothing.
        assertNull(shadowOf(home).nextStartedActivity)
        assertTrue(System.currentTimeMillis() - Prefs.getLong("feedback_time", 0) < day)
        // Fourteen days on, still nothing; past fifteen, the survey.
        Prefs.putLong("feedback_time", System.currentTimeMillis() - 14 * day)
        // A freshly built home reads the backdated time. At 14 days, 1,209,600,000 ms, it is under
        // the wait.
        home = org.robolectric.Robolectric.buildActivity(AdminHomePageActivity::class.java).setup().get()
        assertNull(shadowOf(home).nextStartedActivity)
        // Fifteen days plus one minute puts it just past the threshold, so this home starts the
        // survey.
        Prefs.putLong("feedback_time", System.currentTimeMillis() - 15 * day - 60_000)
        home = org.robolectric.Robolectric.buildActivity(AdminHomePageActivity::class.java).setup().get()
        assertEquals(AdminFeedbackActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
    }

    /**
     * Finds the star rating on the recommend page.
     */
    private fun rbRecommend(page: View) = page.findViewById<RatingBar>(R.id.rbRecommend)
}
