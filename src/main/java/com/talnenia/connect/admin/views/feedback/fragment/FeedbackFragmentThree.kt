/*
 * Collects the labels of the ticked boxes among ten checkboxes and, when the next-question button
 * is pressed, hands that list on through AdminFeedbackActivity.adminFeedbackInterface.onThirdNext.
 * Each checkbox listener keeps descriptionList in step with its own checked state, so the list
 * holds the text of the boxes ticked since the listeners were attached, in the order they were
 * ticked. The button forwards the list only when it holds at least one entry; otherwise it shows a
 * toast and nothing is passed on.
 */
package com.talnenia.connect.admin.views.feedback.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.Toast

import androidx.fragment.app.Fragment

import com.connect.talnenia.R
import com.google.android.material.button.MaterialButton
import com.google.android.material.checkbox.MaterialCheckBox
import com.talnenia.connect.admin.views.feedback.activity.AdminFeedbackActivity

class FeedbackFragmentThree : Fragment() {

    /**
     * Holds ticked labels in tick order, not screen order: ticking mcb4 then mcb1 gives [label4,
     * label1], and then unticking mcb4 leaves [label1].
     */
    private val descriptionList = ArrayList<String>()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_feedback_three, container, false)


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Every checkbox uses this same listener, which adds on check and removes on uncheck,
        // keyed by the button's current text, so removal only matches if the label is unchanged
        // between ticking and unticking.
        requireView().findViewById<MaterialCheckBox>(R.id.mcb1).setOnCheckedChangeListener { button: CompoundButton, isChecked: Boolean ->

            if (isChecked) {
                descriptionList.add(button.text.toString())
            } else {
                // ArrayList.remove drops only the first matching string, so two boxes with
                // identical labels would share entries, and unticking either one removes a single
                // copy.
                descriptionList.remove(button.text.toString())
            }
        }

        // Same listener as mcb1; the other nine blocks differ only in the view id.
        requireView().findViewById<MaterialCheckBox>(R.id.mcb2).setOnCheckedChangeListener { button: CompoundButton, isChecked: Boolean ->

            if (isChecked) {
                descriptionList.add(button.text.toString())
            } else {
                descriptionList.remove(button.text.toString())
            }

        }

        requireView().findViewById<MaterialCheckBox>(R.id.mcb3).setOnCheckedChangeListener { button: CompoundButton, isChecked: Boolean ->

            if (isChecked) {
                descriptionList.add(button.text.toString())
            } else {
                descriptionList.remove(button.text.toString())
            }

        }

        requireView().findViewById<MaterialCheckBox>(R.id.mcb4).setOnCheckedChangeListener { button: CompoundButton, isChecked: Boolean ->

            if (isChecked) {
                descriptionList.add(button.text.toString())
            } else {
                descriptionList.remove(button.text.toString())
            }

        }

        requireView().findViewById<MaterialCheckBox>(R.id.mcb5).setOnCheckedChangeListener { button: CompoundButton, isChecked: Boolean ->

            if (isChecked) {
                descriptionList.add(button.text.toString())
            } else {
                descriptionList.remove(button.text.toString())
            }

        }

        requireView().findViewById<MaterialCheckBox>(R.id.mcb6).setOnCheckedChangeListener { button: CompoundButton, isChecked: Boolean ->

            if (isChecked) {
                descriptionList.add(button.text.toString())
            } else {
                descriptionList.remove(button.text.toString())
            }

        }

        requireView().findViewById<MaterialCheckBox>(R.id.mcb7).setOnCheckedChangeListener { button: CompoundButton, isChecked: Boolean ->

            if (isChecked) {
                descriptionList.add(button.text.toString())
            } else {
                descriptionList.remove(button.text.toString())
            }

        }

        requireView().findViewById<MaterialCheckBox>(R.id.mcb8).setOnCheckedChangeListener { button: CompoundButton, isChecked: Boolean ->

            if (isChecked) {
                descriptionList.add(button.text.toString())
            } else {
                descriptionList.remove(button.text.toString())
            }

        }

        requireView().findViewById<MaterialCheckBox>(R.id.mcb9).setOnCheckedChangeListener { button: CompoundButton, isChecked: Boolean ->

            if (isChecked) {
                descriptionList.add(button.text.toString())
            } else {
                descriptionList.remove(button.text.toString())
            }

        }

        requireView().findViewById<MaterialCheckBox>(R.id.mcb10).setOnCheckedChangeListener { button: CompoundButton, isChecked: Boolean ->

            if (isChecked) {
                descriptionList.add(button.text.toString())
            } else {
                descriptionList.remove(button.text.toString())
            }

        }

        // The check reads the list rather than the checkboxes, so the outcome depends entirely on
        // the listeners above having kept the list in sync.
        requireView().findViewById<MaterialButton>(R.id.btnNextQuestion).setOnClickListener {
            when {
                descriptionList.isNotEmpty() -> {
                    // Passes the fragment's own list object, so any tick or untick after this call
                    // changes that same list.
                    AdminFeedbackActivity.adminFeedbackInterface.onThirdNext(descriptionList)
                }
                else -> {
                    // Shown when no box is ticked, for instance after ticking and then unticking
                    // the same box, which leaves the list empty again.
                    Toast.makeText(
                        context,
                        "Please select one or more options",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        }
    }
}
