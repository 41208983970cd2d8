/*
 * Bottom sheet that collects a text message for one mobile number, passes both to onSendSMS on the
 * enquiryListInterface held statically by EnquiryListActivity, and then closes. The number travels
 * in the fragment arguments: init sets it and the mobileNum getter reads it back. A blank message
 * leaves the sheet open with an error on the input field.
 */
package com.talnenia.connect.admin.views.enquiry.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.connect.talnenia.R
import com.deishelon.roundedbottomsheet.RoundedBottomSheetDialogFragment
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.talnenia.connect.admin.views.enquiry.activity.EnquiryListActivity

class MessageEnquiryBottomFragment(mobileNum: String = "") :
    RoundedBottomSheetDialogFragment() {
    // Kept in the arguments, which the system hands back to the sheet that it recreates after a
    // rotation or a restart.
    init { arguments = Bundle().apply { putString("mobileNum", mobileNum) } }
    /**
     * Read from the arguments on each access; the !! throws if the key is absent, which init rules
     * out for sheets built through this constructor.
     */
    private val mobileNum get() = requireArguments().getString("mobileNum")!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_send_message, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            dismiss()
        }
        requireView().findViewById<MaterialButton>(R.id.btnSendMessage).setOnClickListener {
            val message = requireView().findViewById<TextInputEditText>(R.id.etMessage).text.toString()
            // isNotBlank rejects both empty and whitespace-only input, such as three spaces.
            if (message.isNotBlank()) {
                // The sheet closes straight after handing off and does not wait for the send to
                // finish.
                EnquiryListActivity.enquiryListInterface.onSendSMS(mobileNum, message)
                dismiss()
            } else {
                requireView().findViewById<TextInputEditText>(R.id.etMessage).error = "Enter message"
            }
        }
    }
}
