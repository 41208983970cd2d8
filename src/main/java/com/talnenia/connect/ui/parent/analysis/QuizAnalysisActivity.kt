/*
 * Shows the quiz analysis screen with its toolbar title. It adds a submitted notice when the
 * "callingactivity" extra is exactly "Quiz", and goes back when the toolbar button is tapped.
 */
package com.talnenia.connect.ui.parent.analysis

import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.connect.talnenia.R

/**
 * Opened when a quiz has been finished (extra "callingactivity" = "Quiz").
 */
class QuizAnalysisActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_quiz_analysis)
        findViewById<TextView>(R.id.tvToolbarHeading).text = "Quiz Analysis"
        // A missing extra gives null, which fails this comparison, so the result text keeps its
        // layout value.
        if (intent.getStringExtra("callingactivity") == "Quiz") {
            findViewById<TextView>(R.id.tvQuizResult).text = "Your quiz has been submitted."
        }
        findViewById<LinearLayout>(R.id.btToolbarBack).setOnClickListener {
            super.onBackPressed()
        }
    }
}
