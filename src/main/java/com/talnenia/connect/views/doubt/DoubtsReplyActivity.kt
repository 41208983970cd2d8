/*
 * Shows a fixed "Doubt" toolbar title and the VENUE_NAME extra as the info text, and goes back
 * when the toolbar button is tapped.
 */
package com.talnenia.connect.views.doubt

import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.connect.talnenia.R

/**
 * Opened from a doubt push; shows the doubt named by the VENUE_NAME extra.
 */
class DoubtsReplyActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_doubts_reply)
        findViewById<TextView>(R.id.tvToolbarHeading).text = "Doubt"
        // A missing extras bundle or key shows empty text instead of failing.
        findViewById<TextView>(R.id.tvDoubtInfo).text = intent.extras?.getString("VENUE_NAME") ?: ""
        findViewById<LinearLayout>(R.id.btToolbarBack).setOnClickListener {
            super.onBackPressed()
        }
    }
}
