/*
 * Survey page for positions 4 to 8. It builds its radio options from a string array chosen by its
 * page number. It then reports the chosen option's text to the matching callback on
 * AdminFeedbackActivity.adminFeedbackInterface. The page number travels in the fragment arguments,
 * so it is read back each time it is used instead of being held in a field.
 */
package com.talnenia.connect.admin.views.feedback.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.connect.talnenia.R
import com.google.android.material.button.MaterialButton
import com.talnenia.connect.admin.views.feedback.activity.AdminFeedbackActivity

/**
 * Pages 4 to 8: one question with a single-choice answer. The chosen option's text is the answer.
 */
class FeedbackFragmentChoice(page: Int = 0) : Fragment() {
    // Kept in the arguments, which the system hands back to the page that it recreates after a
    // rotation or a restart.
    init { arguments = Bundle().apply { putInt("page", page) } }
    /**
     * Falls back to 0 if the key is missing, and both whens below treat 0 like page 8.
     */
    private val page get() = requireArguments().getInt("page")

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_feedback_choice, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Page 8, and any value outside 4 to 7, takes the last pair, which is the
        // purchase-products question.
        val (question, options) = when (page) {
            4 -> R.string.feedback_meet_needs to R.array.feedback_meet_needs_options
            5 -> R.string.feedback_value_for_money to R.array.feedback_value_for_money_options
            6 -> R.string.feedback_responsive to R.array.feedback_responsive_options
            7 -> R.string.feedback_how_long to R.array.feedback_how_long_options
            else -> R.string.feedback_purchase_products to R.array.feedback_purchase_products_options
        }
        view.findViewById<TextView>(R.id.tvFeedbackQuestion).setText(question)
        val rgOptions = view.findViewById<RadioGroup>(R.id.rgFeedbackOptions)
        // The buttons are added in code without ids, so the RadioGroup gives each one a generated
        // id, and checkedRadioButtonId reports that id.
        for (option in resources.getStringArray(options)) {
            rgOptions.addView(RadioButton(context).apply { text = option })
        }

        view.findViewById<MaterialButton>(R.id.btnNextQuestion).setOnClickListener {
            // checkedRadioButtonId is -1 when nothing is chosen. The lookup then returns null, and
            // the page stays where it is and shows a toast.
            val checked = rgOptions.findViewById<RadioButton>(rgOptions.checkedRadioButtonId)
            if (checked == null) {
                Toast.makeText(context, "Select an option", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            // The option's display text is reported, not its index, so rewording the string array
            // changes the answers that get sent.
            val answer = checked.text.toString()
            // Uses the same page mapping as the question choice above, so each page reports to its
            // own callback.
            when (page) {
                4 -> AdminFeedbackActivity.adminFeedbackInterface.onFourthNext(answer)
                5 -> AdminFeedbackActivity.adminFeedbackInterface.onFifthNext(answer)
                6 -> AdminFeedbackActivity.adminFeedbackInterface.onSixthNext(answer)
                7 -> AdminFeedbackActivity.adminFeedbackInterface.onSeventhNext(answer)
                else -> AdminFeedbackActivity.adminFeedbackInterface.onEighthNext(answer)
            }
        }
    }
}
