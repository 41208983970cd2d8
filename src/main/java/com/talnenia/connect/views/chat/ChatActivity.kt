package com.talnenia.connect.views.chat

import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.connect.talnenia.R

/**
 * Opened from a chat push with the extras chatid, avatar, toName and toId; shows whom the chat is
 * with.
 */
class ChatActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chat)
        val toName = intent.getStringExtra("toName") ?: ""
        findViewById<TextView>(R.id.tvToolbarHeading).text = toName
        findViewById<TextView>(R.id.tvChatInfo).text = "Chat with $toName"
        findViewById<LinearLayout>(R.id.btToolbarBack).setOnClickListener {
            super.onBackPressed()
        }
    }
}
