/*
 * Shows one event's title, type, description and optional joining link, all taken from string
 * extras on the launching intent, under a fixed "Event Detail" toolbar heading whose back control
 * closes the screen.
 */
package com.talnenia.connect.views.events

import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.connect.talnenia.R

class EventDetailsActivity : AppCompatActivity() {

    /**
     * Each field starts empty and keeps that value when its extra is absent, so the matching
     * TextView then shows an empty string.
     */
    var eventTitle:String = ""
    var type:String = ""
    var desc:String = ""
    var joiningLink:String = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_event_details)

        // The extras are keyed "title", "type", "desc" and "joininglink"; each null check guards
        // the !! that follows, so these reads cannot throw.
        if(intent.getStringExtra("title")!=null){
            eventTitle = intent.getStringExtra("title")!!
        }

        if(intent.getStringExtra("type")!=null){
            type = intent.getStringExtra("type")!!
        }

        if(intent.getStringExtra("desc")!=null){
            desc = intent.getStringExtra("desc")!!
        }

        if(intent.getStringExtra("joininglink")!=null){
            joiningLink = intent.getStringExtra("joininglink")!!
        }
        val tvToolbarHeading = findViewById<TextView>(R.id.tvToolbarHeading)
        tvToolbarHeading.text = "Event Detail"
        findViewById<LinearLayout>(R.id.btToolbarBack).setOnClickListener {
            super.onBackPressed()
        }
        findViewById<TextView>(R.id.tvEventTitle).text = eventTitle
        findViewById<TextView>(R.id.tvEventType).text = type
        findViewById<TextView>(R.id.tvEventDesc).text = desc
        // A blank link, such as "" or "   ", leaves tvJoiningLink with whatever text the layout
        // gives it.
        if (!joiningLink.isBlank()){
            findViewById<TextView>(R.id.tvJoiningLink).text = "Join url:- $joiningLink"
        }
    }
}
