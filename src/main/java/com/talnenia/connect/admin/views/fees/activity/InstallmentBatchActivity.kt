/*
 * Lists the batches of the admin's organisation so one can be selected. The organisation id comes
 * from the "my_organization" preference, and BatchViewModel is asked to fetch its batches. Its
 * batchesInOrganisation LiveData then fills the list or shows the no-item layout. The first result
 * hides the progress bar.
 */
package com.talnenia.connect.admin.views.fees.activity

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView

import com.connect.talnenia.R
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.admin.model.batch.ReqBatchesInOrganisation
import com.talnenia.connect.admin.model.batch.RespBatchesInOrganisation
import com.talnenia.connect.admin.views.batch.BatchType
import com.talnenia.connect.admin.views.batch.viewmodel.BatchViewModel
import com.talnenia.connect.admin.views.fees.adapter.BatchFeeAdapter

import org.koin.android.ext.android.inject

class InstallmentBatchActivity : AppCompatActivity() {
    private val batchViewModel: BatchViewModel by inject<BatchViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_installment_batch)

        val headText = findViewById<TextView>(R.id.tvAdminToolbarHeading)
        headText.text = "Select Batch"

        val btAdminToolbarBack  = findViewById<LinearLayout>(R.id.btAdminToolbarBack)
        btAdminToolbarBack.setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                super@InstallmentBatchActivity.onBackPressed()
            }

        })
        // If the preference is absent, orgId is the empty string. The fetch is requested before
        // observing, but LiveData hands its latest value to the observer once the activity starts,
        // so a result that is already there still reaches it.
        val reqBatchesInOrganisation=ReqBatchesInOrganisation(
                orgId =Prefs.getString("my_organization","")
        )
        batchViewModel.fetchAllBatchesInOrganisation(reqBatchesInOrganisation)
        batchViewModel.batchesInOrganisation.observe(this, Observer {
            // A null list is shown as an empty one, with the no-item layout.
            setupRecyclerView(it.batches ?: emptyList())
        })




    }

    /**
     * The progress bar is hidden in both branches. An empty list hides the RecyclerView without
     * removing its adapter, so earlier items stay attached but invisible.
     */
    private fun setupRecyclerView(list: List<RespBatchesInOrganisation.Batche>){
        findViewById<ProgressBar>(R.id.pbRegisteredBatches).visibility = View.GONE
        if (list.isEmpty()){
            findViewById<RecyclerView>(R.id.rvBatchesRegistered).visibility = View.GONE
            findViewById<LinearLayout>(R.id.llNoItemError).visibility = View.VISIBLE
        }
        else{
            // The adapter is given BatchType.REGISTERED together with the list.
            val adapter= BatchFeeAdapter(list,BatchType.REGISTERED)
            findViewById<RecyclerView>(R.id.rvBatchesRegistered).adapter=adapter
            findViewById<RecyclerView>(R.id.rvBatchesRegistered).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.llNoItemError).visibility = View.GONE
        }

    }
}
