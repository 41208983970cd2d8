/*
 * Turns a five-face smiley rating into a satisfaction phrase and, when the next-question button is
 * pressed, passes that phrase to AdminFeedbackActivity.adminFeedbackInterface.onSecondNext, or
 * shows a toast if no valid face has been chosen.
 */
package com.talnenia.connect.admin.views.feedback.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.fragment.app.Fragment

import com.connect.talnenia.R
import com.google.android.material.button.MaterialButton
import com.hsalf.smilerating.SmileRating
import com.talnenia.connect.admin.views.feedback.activity.AdminFeedbackActivity

class FeedbackFragmentTwo:Fragment() {

    /**
     * Starts empty, so pressing next before any selection fails the non-blank check below.
     */
    private var satisfied: String = ""

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View?  = inflater.inflate(R.layout.fragment_feedback_two, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<SmileRating>(R.id.smileyFeedback).setOnSmileySelectionListener { smiley: Int, reselected: Boolean ->

            satisfied = when (smiley) {

                0 -> {
                    "Very dissatisfied"
                }

                1 -> {
                    "Somewhat dissatisfied"
                }

                2 -> {
                    "Neither satisfied not dissatisfied"
                }

                3 -> {
                    "Somewhat satisfied"
                }

                4 -> {
                    "Very satisfied"
                }

                else -> {
                    "Other"
                }
            }
        }

        requireView().findViewById<MaterialButton>(R.id.btnNextQuestion).setOnClickListener {
            when {
                // "Other" is rejected along with the empty starting value, so only the five mapped
                // phrases ever reach onSecondNext.
                satisfied.isNotBlank() && satisfied != "Other" -> {
                    AdminFeedbackActivity.adminFeedbackInterface.onSecondNext(satisfied)
                }
                else -> {
                    Toast.makeText(context, "Select an option", Toast.LENGTH_SHORT).show()
                }
            }
        }

    }
}
