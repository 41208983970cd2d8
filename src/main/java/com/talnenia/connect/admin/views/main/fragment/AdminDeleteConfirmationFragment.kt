/*
 * Shows a bottom sheet that asks the admin to confirm deleting one batch, sends the request
 * through the shared BatchViewModel and reacts to its two LiveData streams. The delete button is
 * disabled while a request is pending. A non-null response shows a toast, closes the sheet and
 * calls BatchManageActivity's static listener. An error re-enables the button so the admin can
 * retry, and the view model's elements are disposed once the fragment is destroyed.
 */
package com.talnenia.connect.admin.views.main.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.lifecycle.Observer
import com.connect.talnenia.R
import com.deishelon.roundedbottomsheet.RoundedBottomSheetDialogFragment
import com.google.android.material.button.MaterialButton
import com.talnenia.connect.admin.model.batch.ReqDeleteBatch
import com.talnenia.connect.admin.views.batch.activity.BatchManageActivity
import com.talnenia.connect.admin.views.batch.viewmodel.BatchViewModel
import com.talnenia.connect.utils.Utils
import org.koin.android.ext.android.inject

class AdminDeleteConfirmationFragment(batchID:String = "", context:Context? = null):
    RoundedBottomSheetDialogFragment() {
    // Kept in the arguments, which the system hands back to the sheet that it recreates after a
    // rotation or a restart.
    init { arguments = Bundle().apply { putString("batchID", batchID) } }
    /**
     * Looked up on every access rather than stored, so a recreated sheet uses the restored
     * arguments; an empty ID is sent unchanged.
     */
    private val batchID get() = requireArguments().getString("batchID")!!
    private val batchViewModel:BatchViewModel by inject()
    private val utils:Utils by inject()
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_admin_delete_confirmation, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<MaterialButton>(R.id.btnCancel).setOnClickListener {
            dismiss()
        }
        val btnDelete = view.findViewById<MaterialButton>(R.id.btnDelete)
        btnDelete.setOnClickListener {
            // Disabled before the call so repeated taps cannot send a second request while the
            // first is pending; only the error observer turns it back on.
            btnDelete.isEnabled = false
            batchViewModel.deleteBatch(ReqDeleteBatch(batchID))
        }
        // Tied to the view's lifecycle so updates stop once the sheet's view is gone; a null value
        // is ignored, so only a non-null response counts as success.
        batchViewModel.deleteBatchResponse.observe(viewLifecycleOwner, Observer {
            if (it != null) {
                Toast.makeText(context,"Batch deleted successfully", Toast.LENGTH_SHORT).show()
                dismiss()
                BatchManageActivity.eventListenerInterface.click(0)
            }
        })
        batchViewModel.batchError().observe(viewLifecycleOwner, Observer {
            utils.showError(it)
            btnDelete.isEnabled = true
        })
    }
    override fun onDestroy() {
        super.onDestroy()
        // Runs in onDestroy rather than onDestroyView, so the view model's elements are released
        // only when the fragment itself goes away.
        batchViewModel.disposeElements()
    }
}
