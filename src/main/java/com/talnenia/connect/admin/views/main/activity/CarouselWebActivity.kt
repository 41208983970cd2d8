/*
 * Shows a web page in a WebView under a toolbar with an empty title. The address must arrive as
 * the url intent extra; if it is absent, the !! throws before anything loads.
 */
package com.talnenia.connect.admin.views.main.activity

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.connect.talnenia.R

import kotlinx.android.synthetic.main.activity_carousel_web.*

class CarouselWebActivity : AppCompatActivity() {
    var url = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_carousel_web)
        tvAdminToolbarHeading.text = ""
        btAdminToolbarBack.setOnClickListener {
            super.onBackPressed()
        }

        url = intent.getStringExtra("url")!!

        // JavaScript is enabled before loadUrl so that scripts run on the first load.
        wbDetail.getSettings().setJavaScriptEnabled(true)
        wbDetail.loadUrl(url)
    }
}
