/*
 * Opening survey page at position 0. Its single button calls onStartFeedback on
 * AdminFeedbackActivity.adminFeedbackInterface and gathers no answer, so moving on is left to that
 * callback.
 */
package com.talnenia.connect.admin.views.feedback.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.connect.talnenia.R
import com.google.android.material.button.MaterialButton
import com.talnenia.connect.admin.views.feedback.activity.AdminFeedbackActivity

/**
 * Page 0: the survey's opening page.
 */
class FeedbackFragmentStart : Fragment() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_feedback_start, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<MaterialButton>(R.id.btnStartFeedback).setOnClickListener {
            AdminFeedbackActivity.adminFeedbackInterface.onStartFeedback()
        }
    }
}
