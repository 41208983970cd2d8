/*
 * Loads the image at the "imgurl" extra into the full-screen view with Picasso.
 */
package com.talnenia.connect.ui.parent.doubts.answerdoubt

import android.os.Bundle
import android.widget.ImageView

import androidx.appcompat.app.AppCompatActivity

import com.connect.talnenia.R
import com.squareup.picasso.Picasso

/**
 * Shows the image of the "imgurl" extra on the whole screen.
 */
class BigImageActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_big_image)
        val url = intent.getStringExtra("imgurl")
        // A missing, empty or blank extra leaves the view empty instead of calling Picasso.
        if (!url.isNullOrBlank()) {
            Picasso.get().load(url).into(findViewById<ImageView>(R.id.imgBig))
        }
    }
}
