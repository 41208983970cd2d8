/*
 * Walks a student through the quiz screens. setUp puts the student in the morning batch with the
 * QUIZ right, and quiz() with question() inserts quizzes whose options get the ids
 * "<question>-o<n>". startQuiz() opens a quiz from its list, which creates the attempts row. Every
 * Next or Previous tap goes through move(), which waits until that row's responses array grows by
 * one. As a result, the responses array holds one entry per move plus one at finish, in the order
 * they happened. shows() reads the question fragment inside flQuiz, and choose() taps its option
 * views.
 */
package com.talnenia.connect.student

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.connect.talnenia.R
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.ui.parent.analysis.QuizAnalysisActivity
import com.talnenia.connect.views.quiz.MainQuizActivity
import com.talnenia.connect.views.quiz.QuizListActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Taking a quiz: MCQ and single-choice questions, moving between them, finishing; each answer posted once. */
class StudentQuizTest : StudentScreens() {
    /**
     * The batch the student joins; quiz() assigns every quiz to it.
     */
    private lateinit var morning: JsonObject

    @Before
    fun setUp() {
        morning = batch("Morning Batch")
        joins(morning)
        rights("QUIZ" to true)
    }

    @Test
    fun answersMcqAndSingleChoiceQuestionsMovesBetweenThemAndFinishes() {
        // Correct answers (0-based): q1 is "2" and "5" (indexes 0 and 2), q2 is Delhi (1), q3 is
        // Water (0).
        val quiz = quiz("Weekly test", listOf(
            question("q1", "MCQ", "Which are prime?", listOf("2", "4", "5", "9"), correct = listOf(0, 2)),
            question("q2", "SCQ", "Capital of India?", listOf("Mumbai", "Delhi", "Chennai", "Kolkata"), correct = listOf(1)),
            question("q3", "SCQ", "H2O is?", listOf("Water", "Salt", "Sugar", "Oil"), correct = listOf(0))))
        // Its window ended 24 hours ago, and startQuiz asserts the list holds only "Weekly test",
        // so an ended quiz must not be listed.
        quiz("Closed test", emptyList(), startHours = -48, endHours = -24)
        val host = startQuiz("Weekly test")
        // Opening the quiz has already created a single attempt tied to this quiz and this
        // student.
        val attempt = data.table("attempts").single()
        assertEquals(listOf(id(quiz), id(student)), listOf(attempt.get("quizId").asString, attempt.get("userId").asString))

        shows(host, 1, "MCQ")
        // Options 1 and 3 of the MCQ are stored as q1-o1 and q1-o3, both correct.
        choose(host, 1, 3)
        next(host)
        shows(host, 2, "SCQ")
        // On a single-choice question the later tap wins, leaving q2-o4 (Kolkata, wrong).
        choose(host, 1, 4)
        next(host)
        shows(host, 3, "SCQ")
        // Leaving q3 with nothing chosen still stores a response for q3, with no options.
        previous(host)
        shows(host, 2, "SCQ")
        // Delhi replaces the earlier Kolkata answer in a new q2 response.
        choose(host, 2)
        next(host)
        shows(host, 3, "SCQ")
        choose(host, 1)
        // Finish stores the last response, q3-o1, without a move() wait.
        host.findViewById<View>(R.id.btFinish).performClick()

        val analysis = next<QuizAnalysisActivity>(host)
        // The quiz screen closes itself as the analysis opens.
        assertTrue(host.isFinishing)
        assertEquals("Quiz", analysis.intent.extras!!.getString("callingactivity"))
        assertEquals("quiz", Prefs.getString("feedbacktype", ""))
        // One response per move (the one left unanswered with none), the last one before the finish.
        val responses = attempt.getAsJsonArray("responses").map { it.asJsonObject }
        assertEquals(listOf("q1" to listOf("q1-o1", "q1-o3"), "q2" to listOf("q2-o4"), "q3" to emptyList(), "q2" to listOf("q2-o2"), "q3" to listOf("q3-o1")),
            responses.map { it.get("questionId").asString to it.getAsJsonArray("options").map { o -> o.asString } })
        assertEquals(listOf("MCQ", "SCQ", "SCQ", "SCQ", "SCQ"), responses.map { it.get("questionType").asString })
        // Score and correct are 3 because the last response for each question is right (q1 both
        // primes, q2 Delhi, q3 Water) and each question carries 1 mark; the earlier Kolkata answer
        // does not count.
        assertEquals(listOf(true, 3, 3), listOf(attempt.get("finished").asBoolean, attempt.get("score").asInt, attempt.get("correct").asInt))
    }

    @Test
    fun aSecondTapClearsASingleChoiceWhileMcqOptionsToggleAndAnAttemptCannotBeRetaken() {
        quiz("Weekly test", listOf(
            question("q1", "SCQ", "Capital of India?", listOf("Mumbai", "Delhi"), correct = listOf(1)),
            question("q2", "MCQ", "Which are prime?", listOf("2", "4", "5"), correct = listOf(0, 2))))
        val host = startQuiz("Weekly test")
        shows(host, 1, "SCQ")
        // Tapping option 2 twice on the single-choice question clears it, so q1 is stored with no
        // options.
        choose(host, 2, 2)
        next(host)
        shows(host, 2, "MCQ")
        // On the MCQ, option 2 is toggled on and then off again, leaving q2-o1 and q2-o3.
        choose(host, 1, 2, 3, 2)
        host.findViewById<View>(R.id.btFinish).performClick()
        next<QuizAnalysisActivity>(host)

        val attempt = data.table("attempts").single()
        assertEquals(listOf("q1" to emptyList(), "q2" to listOf("q2-o1", "q2-o3")),
            attempt.getAsJsonArray("responses").map { it.asJsonObject }.map { it.get("questionId").asString to it.getAsJsonArray("options").map { o -> o.asString } })
        // The unanswered q1 counts neither as correct nor as incorrect; only q2 counts as correct.
        assertEquals(listOf(1, 0), listOf(attempt.get("correct").asInt, attempt.get("incorrect").asInt))

        // The quiz is still listed, but a finished attempt can't be begun again.
        val list = quizList()
        list.findViewById<RecyclerView>(R.id.rvQuizzes).row(0).findViewById<View>(R.id.tvStartQuiz).performClick()
        // The toast is awaited because the start tap answers after a delay.
        waitFor("the answer") { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("You have already attempted this quiz", ShadowToast.getTextOfLatestToast())
        // No activity was started, so the finished attempt cannot be retaken.
        assertEquals(null, shadowOf(list).nextStartedActivity)
    }

    // ---------------------------------------------------------------------------------------------------------

    private fun quizList(): QuizListActivity {
        // homeWith receives the quiz tile id that the test taps next.
        val home = homeWith(R.id.llQuiz)
        home.findViewById<View>(R.id.llQuiz).performClick()
        val list = next<QuizListActivity>(home)
        // Rows can only be read once the adapter has been set.
        waitFor("the quizzes") { list.findViewById<RecyclerView>(R.id.rvQuizzes).adapter != null }
        return list
    }

    private fun startQuiz(title: String): MainQuizActivity {
        val list = quizList()
        val quizzes = list.findViewById<RecyclerView>(R.id.rvQuizzes)
        val titles = quizzes.texts(R.id.tvQuizTitle)
        // The list must hold exactly the given title, which also checks that no other quiz, such
        // as an ended one, is listed.
        assertEquals(listOf(title), titles)
        quizzes.row(titles.indexOf(title)).findViewById<View>(R.id.tvStartQuiz).performClick()
        return next(list)
    }

    private fun shows(host: MainQuizActivity, number: Int, type: String) = waitFor("question $number") {
        // The fragment or its view may not exist yet; comparing the result with == true treats
        // that as not shown and keeps waiting.
        host.supportFragmentManager.findFragmentById(R.id.flQuiz)?.view?.let {
            it.findViewById<TextView>(R.id.tvQno).text.toString() == "$number" && it.findViewById<TextView>(R.id.tvType).text.toString() == type
        } == true
    }

    /** Taps the options numbered [options] (1 to 4) of the question shown. */
    private fun choose(host: MainQuizActivity, vararg options: Int) {
        // requireView fails if the current fragment has no view.
        val view = host.supportFragmentManager.findFragmentById(R.id.flQuiz)!!.requireView()
        val ids = listOf(R.id.option1_web, R.id.option2_web, R.id.option3_web, R.id.option4_web)
        // Numbers are 1-based, so option 1 maps to option1_web; a number outside 1 to 4 fails on
        // the list index.
        options.forEach { view.findViewById<View>(ids[it - 1]).performClick() }
    }

    /**
     * single() fails unless there is exactly one attempt row.
     */
    private fun responses() = data.table("attempts").single().getAsJsonArray("responses").size()

    private fun next(host: MainQuizActivity) = move(host, R.id.btNext)
    private fun previous(host: MainQuizActivity) = move(host, R.id.btPrevious)

    /** A move, once its response has been stored. */
    private fun move(host: MainQuizActivity, button: Int) {
        // The count is taken before the tap, so the wait ends only once this move has stored its
        // own response and the next step sees a settled attempt.
        val before = responses()
        host.findViewById<View>(button).performClick()
        waitFor("the response") { responses() == before + 1 }
    }

    /** A quiz of the organisation for the student's batch, open from [startHours] to [endHours] from now. */
    private fun quiz(name: String, questions: List<JsonObject>, startHours: Int = -1, endHours: Int = 48) = data.insert("quizzes", JsonObject().apply {
        addProperty("orgId", org); addProperty("name", name); addProperty("instructions", "Answer all")
        // scheduleStart and scheduleEnd are set from the hour offsets; the defaults of −1 and 48
        // keep the quiz open now.
        addProperty("scheduleStart", utc(startHours)); addProperty("scheduleEnd", utc(endHours))
        // Stored as published and not deleted.
        addProperty("draft", false); addProperty("deleted", false)
        add("batches", JsonArray().apply { add(id(morning)) })
        // Question objects are embedded whole in the quiz row.
        add("questions", JsonArray().apply { questions.forEach { add(it) } })
    })

    /** A question whose options are "<id>-o1".. in order, the [correct] ones (0-based) marked so. */
    private fun question(id: String, type: String, body: String, options: List<String>, correct: List<Int>) = JsonObject().apply {
        // Each question is worth 1 mark, so a fully correct attempt's score equals its count of
        // correct answers.
        addProperty("id", id); addProperty("questionType", type); addProperty("isPassage", false); addProperty("body", body); addProperty("marks", 1)
        add("options", JsonArray().apply {
            options.forEachIndexed { i, value ->
                add(JsonObject().apply { addProperty("id", "$id-o${i + 1}"); addProperty("value", value); addProperty("isCorrect", i in correct) })
            }
        })
    }
}
