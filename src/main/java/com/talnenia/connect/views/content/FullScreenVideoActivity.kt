/*
 * Plays the video at the path in the "videoId" extra in a VideoView with standard media controls,
 * starting as soon as the screen is created.
 */
package com.talnenia.connect.views.content

import android.os.Bundle
import android.widget.MediaController
import android.widget.VideoView

import androidx.appcompat.app.AppCompatActivity

import com.connect.talnenia.R

/**
 * Plays the lecture whose address comes in the "videoId" extra, full screen.
 */
class FullScreenVideoActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_full_screen_video)
        val videoView = findViewById<VideoView>(R.id.vvFullScreen)
        videoView.setMediaController(MediaController(this))
        // Without the extra, the view stays idle with only its controller attached.
        intent.getStringExtra("videoId")?.let {
            videoView.setVideoPath(it)
            videoView.start()
        }
    }
}
