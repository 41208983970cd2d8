/*
 * Sets up the batches screen with its toolbar heading, a back control that returns to the previous
 * screen, and a card that opens BatchCreateActivity for adding a batch.
 */
package com.talnenia.connect.admin.views.batch.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.connect.talnenia.R
import com.google.android.material.card.MaterialCardView

class BatchListActivity : AppCompatActivity() {
    private val tabTitles = listOf("Registered", "Deleted")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_batch_list)
        val toolbar = findViewById<View>(R.id.toolbar)

        val heading = toolbar.findViewById<TextView>(R.id.tvAdminToolbarHeading)
        heading.text = getString(R.string.batches)

        findViewById<LinearLayout>(R.id.btAdminToolbarBack).setOnClickListener {
            super.onBackPressed()
        }

        findViewById<MaterialCardView>(R.id.cardView).setOnClickListener {
            // The create screen is pushed on top of this one, so backing out of it returns here.
            startActivity(Intent(this,BatchCreateActivity::class.java).putExtra("mode", "add"))
        }



    }

}
