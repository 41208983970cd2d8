/*
 * Survey page at position 1. It reads a RatingBar, passes the rating to onFirstNext on
 * AdminFeedbackActivity.adminFeedbackInterface, and refuses to move on while no rating is set.
 */
package com.talnenia.connect.admin.views.feedback.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RatingBar
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.connect.talnenia.R
import com.google.android.material.button.MaterialButton
import com.talnenia.connect.admin.views.feedback.activity.AdminFeedbackActivity

/**
 * Page 1: how likely the admin is to recommend the app, as a whole-number rating.
 */
class FeedbackFragmentOne : Fragment() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_feedback_one, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<MaterialButton>(R.id.btnNextQuestion).setOnClickListener {
            // toInt drops the fraction, so if the bar allows half steps, 2.5 is reported as 2 and
            // 0.5 becomes 0, which is rejected as no rating.
            val rating = view.findViewById<RatingBar>(R.id.rbRecommend).rating.toInt()
            if (rating > 0) {
                AdminFeedbackActivity.adminFeedbackInterface.onFirstNext(rating)
            } else {
                Toast.makeText(context, "Select a rating", Toast.LENGTH_SHORT).show()
            }
        }
    }
}
