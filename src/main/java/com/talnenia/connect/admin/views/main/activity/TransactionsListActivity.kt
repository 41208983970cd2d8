/*
 * Shows transaction history for a date range. The range comes from the "start" and "end" intent
 * extras, and the fetch is requested only when both are non-blank. Three MainViewModel LiveData
 * streams drive the screen: the history response fills the RecyclerView or shows the empty view,
 * the loader toggles the progress bar, and an error shows the empty view plus a message. Tapping a
 * row opens TransactionDetailsFragment for that entry.
 */
package com.talnenia.connect.admin.views.main.activity

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.connect.talnenia.R
import com.talnenia.connect.admin.model.main.RespFetchStudentTransactionHistory
import com.talnenia.connect.admin.utility.EventListeners
import com.talnenia.connect.admin.views.main.adapter.RecentTransactionAdpater
import com.talnenia.connect.admin.views.main.fragment.TransactionDetailsFragment
import com.talnenia.connect.admin.views.main.viewmodel.MainViewModel
import com.talnenia.connect.utils.Utils

import org.koin.android.ext.android.inject

class TransactionsListActivity:AppCompatActivity() {

    private val mainViewModel: MainViewModel by inject()
    private val utils: Utils by inject()

    /**
     * Empty until the intent supplies a value; the range check below treats empty as not supplied.
     */
    private var start = ""
    private var end = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_transactions_list)

        intent.getStringExtra("start")?.let {
            start = it
        }
        intent.getStringExtra("end")?.let {
            end = it
        }
        // A missing or whitespace-only extra for either bound skips the fetch entirely.
        if (start.isNotBlank() && end.isNotBlank())
            callTransactionHistoryAPI()

        setupUI()

        mainViewModel.fetchStudentTransactionHistoryResponse().observe(this, Observer { resp ->
            resp?.let { res ->
                val resp = res.studentHistory ?: emptyList()
                // Both a null list and an empty list show the empty view. The adapter set by an
                // earlier emission is left in place.
                if(res.studentHistory.isNullOrEmpty()) {
                    val llNoItemError = findViewById<LinearLayout>(R.id.llNoItemError)
                    llNoItemError.visibility = View.VISIBLE
                } else {
                    val llNoItemError = findViewById<LinearLayout>(R.id.llNoItemError)
                    llNoItemError.visibility = View.GONE
                    // This branch only runs with a non-empty list, so the emptyList fallback above
                    // is never what reaches setupRV.
                    setupRV(resp)
                }
            }
        })

        mainViewModel.revenueLoader().observe(this, Observer {
            val progressBar = findViewById<ProgressBar>(R.id.pbTransactions)
            progressBar.visibility = if(it) View.VISIBLE else View.GONE
        })

        mainViewModel.revenueError().observe(this, Observer {
            val llNoItemError = findViewById<LinearLayout>(R.id.llNoItemError)
            llNoItemError.visibility = View.VISIBLE
            // The error path reuses the same empty view as the no-results case.
            utils.showError("Cannot fetch transactions")
        })
    }

    private fun setupUI() {
        findViewById<View>(R.id.admin_toolbar).findViewById<TextView>(R.id.tvAdminToolbarHeading).text = getString(R.string.transaction_history)
        // The listener is on the whole toolbar view, so a tap anywhere on it goes back.
        findViewById<View>(R.id.admin_toolbar).setOnClickListener {
            super.onBackPressed()
        }
    }

    private fun setupRV(list: List<RespFetchStudentTransactionHistory.StudentHistory>) {
        // A new layout manager and adapter are installed on each emission, replacing any earlier
        // list.
        findViewById<RecyclerView>(R.id.rvTransactions).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rvTransactions).adapter = RecentTransactionAdpater(this,list , object : EventListeners{
            override fun click(pos: Int) {
                // pos indexes the same list given to the adapter, which the closure captures.
                TransactionDetailsFragment(list[pos], pos).show(supportFragmentManager, "Transaction details")
            }
        })
    }

    //transactionHistory
    private fun callTransactionHistoryAPI() {
        // Sends the range taken from the intent extras.
        mainViewModel.fetchTransactionHistory(start,end,true)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the view model's resources when this screen is destroyed.
        mainViewModel.disposeElements()
    }
}
