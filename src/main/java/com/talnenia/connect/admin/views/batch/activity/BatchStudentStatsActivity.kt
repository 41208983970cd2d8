/*
 * Shows a student's name and initials on a statistics screen, reading the id and name from the
 * launching intent's "student_id" and "student_name" extras and leaving each empty when absent.
 */
package com.talnenia.connect.admin.views.batch.activity

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.connect.talnenia.R

class BatchStudentStatsActivity : AppCompatActivity() {
    private var studentID = ""
    private var studentName = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_batch_student_stats)
        intent.getStringExtra("student_id")?.let {
            studentID = it
        }
        intent.getStringExtra("student_name")?.let {
            studentName = it
        }
        setupUI()
    }

    private fun setupUI() {

        val toolbar = this.findViewById<View>(R.id.admin_toolbar)

        val tvAdminToolbarHeading =
            toolbar.findViewById<TextView>(R.id.tvAdminToolbarHeading)

        tvAdminToolbarHeading.setText(getString(R.string.statistics))
        this.findViewById<View>(R.id.admin_toolbar).setOnClickListener { v -> super.onBackPressed() }

        findViewById<TextView>(R.id.tvStudentName).text = studentName
        findViewById<TextView>(R.id.tvStudentInitials).text = getInitials(studentName)

    }

    /**
     * Builds up to two uppercase initials from the first two space-separated parts, so "ann marie
     * lee" gives "AM", "bob" gives "B" and an empty name gives an empty string. Each part adds at
     * most one character, so an empty part from a leading space adds nothing, and " bob" gives
     * "B".
     */
    private fun getInitials(studentName: String): String {
        return if (studentName.contains(" ")) {
            val nameArray = studentName.split(" ")
            val firstNameInitials = nameArray[0].take(1).uppercase()
            val lastNameInitials = nameArray[1].take(1).uppercase()
            "$firstNameInitials$lastNameInitials"
        } else {
            val firstNameInitials = studentName.take(1).uppercase()
            firstNameInitials
        }
    }
}
