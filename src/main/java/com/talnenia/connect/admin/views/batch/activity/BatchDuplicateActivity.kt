/*
 * Lets the user clone an existing batch under a new name, taking the source batch id from the
 * launching intent's "batchID" extra. onCreate reads that id and then setupUI wires the toolbar,
 * the private/public switch and the create button. A tap on the button reads the name field and,
 * when it is not blank, sends a clone request through the injected BatchViewModel. It then
 * attaches observers to the view model's response, loading and error streams once per activity
 * instance. A non-null response shows a toast and leaves the screen, and the view model's
 * disposeElements runs when the activity is destroyed.
 */
package com.talnenia.connect.admin.views.batch.activity

import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import com.connect.talnenia.R
import com.google.android.material.button.MaterialButton
import com.google.android.material.checkbox.MaterialCheckBox
import com.google.android.material.switchmaterial.SwitchMaterial
import com.google.android.material.textfield.TextInputEditText
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.admin.model.batch.ReqCloneBatch
import com.talnenia.connect.admin.views.batch.viewmodel.BatchViewModel
import com.talnenia.connect.utils.Utils
import org.koin.android.ext.android.inject

class BatchDuplicateActivity : AppCompatActivity() {
    private val batchViewModel: BatchViewModel by inject<BatchViewModel>()
    private val utils: Utils by inject<Utils>()
    private var batchId = ""
    /**
     * Set on the first valid tap, so later taps re-send the request without attaching a second set
     * of observers, which would repeat the toast and back navigation for each response.
     */
    private var observersRegistered = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_batch_duplicate)
        // When the extra is missing, batchId stays empty and is still sent in the request.
        intent.getStringExtra("batchID")?.let {
            batchId = it
        }
        setupUI()
    }

    private fun setupUI() {

        val toolbar = this.findViewById<View>(R.id.admin_toolbar)

        val tvAdminToolbarHeading =
            toolbar.findViewById<TextView>(R.id.tvAdminToolbarHeading)

        tvAdminToolbarHeading.setText(getString(R.string.duplicate_batch))
        // The whole toolbar view acts as the back control, not just a button inside it.
        this.findViewById<View>(R.id.admin_toolbar).setOnClickListener { v -> super.onBackPressed() }

        // Private disables and unchecks instant approve, while switching back to public re-enables
        // it but leaves it unchecked, so the user must tick it again.
        findViewById<SwitchMaterial>(R.id.switchPrivateBatch).setOnCheckedChangeListener { compoundButton, isChecked ->
            if (isChecked) {
                findViewById<MaterialCheckBox>(R.id.cbInstantApprove).isEnabled = false
                findViewById<MaterialCheckBox>(R.id.cbInstantApprove).isChecked = false
                findViewById<MaterialCheckBox>(R.id.cbInstantApprove).setTextColor(resources.getColor(R.color.admin_checkbox_deselected_color))
                findViewById<TextView>(R.id.tvVisibilityMessage).text =
                    getString(R.string.your_batch_is_currently_only_visible_to_you)
                findViewById<SwitchMaterial>(R.id.switchPrivateBatch).text =
                    getString(R.string.private_batch)
            } else {
                findViewById<MaterialCheckBox>(R.id.cbInstantApprove).setTextColor(
                    resources.getColor(
                        R.color.mainblue
                    )
                )
                findViewById<MaterialCheckBox>(R.id.cbInstantApprove).isEnabled = true
                findViewById<TextView>(R.id.tvVisibilityMessage).text =
                    getString(R.string.your_batch_is_visible_to_everyone)
                findViewById<SwitchMaterial>(R.id.switchPrivateBatch).text =
                    getString(R.string.public_batch)

            }
        }

        findViewById<MaterialButton>(R.id.btnCreateBatch).setOnClickListener {
            callDuplicateBatchAPI()
        }


    }

    private fun callDuplicateBatchAPI() {
        val batchName =findViewById<TextInputEditText>(R.id.etBatchName).text.toString()
        // A blank or whitespace-only name sends nothing and only marks the field with an error.
        if (!batchName.isNullOrBlank()){
            val reqCreateBatch = ReqCloneBatch(
                batchId = batchId,
                name = batchName,
                orgId = Prefs.getString("my_organization","")

            )
            batchViewModel.cloneBatch(reqCreateBatch)
            if (observersRegistered) return
            observersRegistered = true
            batchViewModel.cloneBatchResponse.observe(this,{
                if (it!= null){
                    Toast.makeText(this@BatchDuplicateActivity,"Batch cloned successfully",Toast.LENGTH_SHORT).show()
                    super.onBackPressed()
                }
            })
            // While loading, the create button is hidden, so it cannot be tapped again until the
            // loader emits false.
            batchViewModel.batchLoader().observe(this,{
                findViewById<ProgressBar>(R.id.pbBatchLoader).visibility = if (it)View.VISIBLE else View.GONE
                findViewById<MaterialButton>(R.id.btnCreateBatch).visibility = if (it)View.GONE else View.VISIBLE
            })
            batchViewModel.batchError().observe(this,{
                utils.showError(it)
            })
         }else{
             findViewById<TextInputEditText>(R.id.etBatchName).error = "Enter Batch Name"
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        batchViewModel.disposeElements()
    }

}
