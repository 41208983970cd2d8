/*
 * Screen for adding a video section to a class whose ID arrives in the launching intent. Tapping
 * the create button checks both text fields, builds a section request and passes it to the
 * injected content view model. On the first valid submit only, it starts observing the view
 * model's create-section response and error streams. A response shows its message as a toast and
 * closes the screen, while errors go to the utils helper. onDestroy asks the view model to dispose
 * its elements.
 */
package com.talnenia.connect.admin.views.content.activity

import android.os.Bundle
import android.view.View
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.connect.talnenia.R
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.talnenia.connect.admin.model.content.ReqCreateVideoSection
import com.talnenia.connect.admin.views.content.viewmodel.ContentViewModel
import com.talnenia.connect.utils.Utils

import org.koin.android.ext.android.inject

class AddVideoSectionActivity : AppCompatActivity() {

    private val contentViewModel: ContentViewModel by inject()
    private var classID = ""
    /**
     * Stops later taps from adding more observers, since each extra observer would show the toast
     * and go back again for the same response.
     */
    private var isObservingSection = false
    private val utils : Utils by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_video_section)
        // A missing extra leaves an empty class ID, which is still sent in the request.
        classID = intent.getStringExtra("class_id") ?: ""
        setupView()
    }

    private fun setupView() {
        findViewById<View>(R.id.admin_toolbar).findViewById<TextView>(R.id.tvAdminToolbarHeading).apply {
            text = getString(R.string.add_section)
        }
        findViewById<View>(R.id.admin_toolbar).setOnClickListener { super.onBackPressed() }

        findViewById<MaterialButton>(R.id.btnCreateSection).setOnClickListener { callAddSectionAPI() }
    }

    private fun callAddSectionAPI() {
        val title = findViewById<TextInputEditText>(R.id.etSectionTitle).text.toString()
        val description = findViewById<TextInputEditText>(R.id.etSectionDesc).text.toString()

        // Text made only of whitespace counts as empty.
        if (title.isNotBlank() && description.isNotBlank()) {
            val section = ReqCreateVideoSection(
                classId = classID,
                description = description,
                name = title
            )
            contentViewModel.addVideoSection(section)
            if (!isObservingSection) {
                isObservingSection = true
                contentViewModel.createSectionResponse().observe(this) { response ->
                    response?.let {
                        Toast.makeText(this, it.message, Toast.LENGTH_SHORT).show()
                        super.onBackPressed()
                    }
                }

                contentViewModel.contentError().observe(this) { response ->
                   utils.showError(response)
                }
            }

        } else {
            // Each empty field gets its own error, so both fields can be flagged at once.
            if (title.isBlank()) {
                findViewById<TextInputEditText>(R.id.etSectionTitle).error = "Enter name"
            }
            if (description.isBlank()) {
                findViewById<TextInputEditText>(R.id.etSectionDesc).error = "Enter description"
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        contentViewModel.disposeElements()
    }
}
