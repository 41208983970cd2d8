/*
 * Survey page at position 9 where the admin types free comments. The next button passes the text
 * to onNinthNext on AdminFeedbackActivity.adminFeedbackInterface.
 */
package com.talnenia.connect.admin.views.feedback.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.connect.talnenia.R
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.talnenia.connect.admin.views.feedback.activity.AdminFeedbackActivity

/**
 * Page 9: free comments.
 */
class FeedbackFragmentNine : Fragment() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_feedback_nine, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<MaterialButton>(R.id.btnNextQuestion).setOnClickListener {
            // This page has no check, unlike the rating and choice pages, so an empty field is
            // passed on as an empty string.
            val comments = view.findViewById<TextInputEditText>(R.id.etFeedbackComments).text.toString()
            AdminFeedbackActivity.adminFeedbackInterface.onNinthNext(comments)
        }
    }
}
