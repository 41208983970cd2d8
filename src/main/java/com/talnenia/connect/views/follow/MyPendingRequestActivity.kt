/*
 * Shows a fixed "Pending requests" title and returns to the previous screen when the toolbar back
 * button is tapped.
 */
package com.talnenia.connect.views.follow

import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.connect.talnenia.R

/**
 * Opened from a follow push.
 */
class MyPendingRequestActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_pending_request)
        findViewById<TextView>(R.id.tvToolbarHeading).text = "Pending requests"
        // super.onBackPressed runs the stock back behaviour for this activity.
        findViewById<LinearLayout>(R.id.btToolbarBack).setOnClickListener {
            super.onBackPressed()
        }
    }
}
