/*
 * Collects a bank account for fees: an account type from a two-item spinner plus account number,
 * IFSC and beneficiary text fields. Save checks the fields in order and sends them to the view
 * model's storeBankAccount. The view model's LiveData results drive toasts, and success dismisses
 * the sheet. The close icon reports 1 to the listener before dismissing.
 */
package com.talnenia.connect.admin.views.fees.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.lifecycle.Observer

import com.connect.talnenia.R
import com.deishelon.roundedbottomsheet.RoundedBottomSheetDialogFragment
import com.talnenia.connect.admin.utility.EventListeners
import com.talnenia.connect.admin.views.fees.viewmodel.AdminFeesViewModel

import org.koin.android.ext.android.inject

// A sheet that the system recreates after a rotation or a restart gets a listener that does nothing.
class PaymentInfoBottomSheet(val mListener: EventListeners = object : EventListeners { override fun click(pos: Int) {} }) : RoundedBottomSheetDialogFragment() {

// Built in onViewCreated from the fragment's context, so it stays null until the view exists.
var accountTypeAdapter: ArrayAdapter<String>? = null

    // Holds the label of the chosen spinner item and stays empty until the spinner reports a
    // selection.
    var accountType = ""

    // inject is lazy, so the view model is resolved on first use when the observers are
    // registered.
    private val adminFeesViewModel by inject<AdminFeesViewModel>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.payment_bottom_sheet_layout,container,false)
        // Keeps the soft keyboard hidden when the sheet first opens, even though it has text
        // fields.
        activity!!.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The spinner's positions index this list, so position 1 maps to "Current Account".
        val accountList = mutableListOf<String>("Saving Account","Current Account")
        accountTypeAdapter = context?.let {
            ArrayAdapter<String>(
                it,
                android.R.layout.simple_spinner_item, accountList
            )
        }
        accountTypeAdapter!!.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        view!!.findViewById<Spinner>(R.id.spAccountType).adapter = accountTypeAdapter

        view!!.findViewById<Spinner>(R.id.spAccountType).onItemSelectedListener = object : AdapterView.OnItemSelectedListener{
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                    // Example: picking the second row gives position 1, which stores "Current
                    // Account".
                    accountType  = accountList[position]
                    (parent?.getChildAt(0) as? TextView)?.textSize = 12f
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {

            }

        }

        // Observers use the fragment as lifecycle owner and are removed when it is destroyed;
        // approval success needs no action here.
        adminFeesViewModel.accountApprovalSuccess().observe(this, Observer {
        })

        adminFeesViewModel.accountApprovalError().observe(this, Observer {
            Toast.makeText(context, "Account Approval Pending !!", Toast.LENGTH_SHORT).show()
        })

        // Only the first blank field gets an error. For example, a filled account number with a
        // blank IFSC marks IFSC and never checks the beneficiary. Whitespace-only text counts as
        // blank.
        view.findViewById<TextView>(R.id.tvSave).setOnClickListener {
            if(view.findViewById<EditText>(R.id.etAccountNumber).text.isNullOrBlank()){
                view.findViewById<EditText>(R.id.etAccountNumber).error = "Madatory"
            }else{
                if(view.findViewById<EditText>(R.id.etIfsc).text.isNullOrBlank()){
                    view.findViewById<EditText>(R.id.etIfsc).error = "Mandatory"
                }else{
                    if(view.findViewById<EditText>(R.id.etBeneficiary).text.isNullOrBlank()){
                        view.findViewById<EditText>(R.id.etBeneficiary).error = "Mandatory"
                    }else{
                        // Arguments go as number, type, IFSC, beneficiary, with type possibly
                        // empty if no selection was reported.
                        adminFeesViewModel.storeBankAccount(
                            view.findViewById<EditText>(R.id.etAccountNumber).text.toString(),
                            accountType,
                            view.findViewById<EditText>(R.id.etIfsc).text.toString(),
                            view.findViewById<EditText>(R.id.etBeneficiary).text.toString()

                        )
                    }
                }
            }
        }

        adminFeesViewModel.storeBankAccountSuccess().observe(this, Observer {
            Toast.makeText(context, "Bank Details Added Successfully", Toast.LENGTH_SHORT).show()
        // Closing happens only on success; on error the sheet stays open so the user can retry.
        dismiss()
        })

        adminFeesViewModel.feesError().observe(this, Observer {
            Toast.makeText(context, "Error Adding Bank Details", Toast.LENGTH_SHORT).show()
        })


        view.findViewById<ImageView>(R.id.imgClose).setOnClickListener {
                // Tells the opener the sheet was closed by the user, before it dismisses.
                mListener.click(1)
            dismiss()
        }


    }


    override fun onDestroy() {
        super.onDestroy()
        // Runs after the fragment's own teardown, when its LiveData observers have already been
        // removed.
        adminFeesViewModel.disposeElements()
    }

}
