/*
 * Shows one student's fee installments and lets an admin create, edit or delete them. onCreate
 * reads the student and batch ids from the launching intent, registers observers on
 * AdminFeesViewModel results, and turns on the progress bar. onResume then asks the view model to
 * check bank-account validity and to load the installments, which the installmentSuccess observer
 * draws. Row clicks either delete an installment, which triggers a reload, or open
 * EditInstallmentActivity. The create card first requests account approval, and creation opens
 * only when approval succeeds.
 */
package com.talnenia.connect.admin.views.fees.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.connect.talnenia.R
import com.google.android.material.card.MaterialCardView
import com.talnenia.connect.admin.model.fees.RespIndividualFees
import com.talnenia.connect.admin.utility.DualEventListeners
import com.talnenia.connect.admin.utility.EventListeners
import com.talnenia.connect.admin.views.fees.adapter.InstallmentsAdapter
import com.talnenia.connect.admin.views.fees.fragment.PaymentInfoBottomSheet
import com.talnenia.connect.admin.views.fees.viewmodel.AdminFeesViewModel
import com.talnenia.connect.data.route.RouteManager

import java.io.Serializable

import org.koin.android.ext.android.inject

class InstallmentActivity : AppCompatActivity() {

    private val routeManager: RouteManager by inject<RouteManager>()
    private val adminFeesViewModel: AdminFeesViewModel by inject<AdminFeesViewModel>()

    /**
     * Both ids are filled in onCreate and reused later by the onResume reloads and by the
     * create-installment intent. onResume always runs after onCreate, so the ids are set before
     * the first getInstallments call.
     */
    var studentId = ""
    var batchId = ""
    /**
     * This flag lives on the activity instance, so a recreated activity starts with it false
     * again.
     */
    var isShowing =false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_installment)
        val headText = findViewById<TextView>(R.id.tvAdminToolbarHeading)
        headText.text = "Installment"

        val btAdminToolbarBack  = findViewById<LinearLayout>(R.id.btAdminToolbarBack)
        btAdminToolbarBack.setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                super@InstallmentActivity.onBackPressed()
            }

        })

        studentId=intent.getStringExtra("student_id")!!
        batchId=intent.getStringExtra("batchID")!!

        // Only the installmentSuccess observer hides this spinner again.
        findViewById<ProgressBar>(R.id.pbInstallment).visibility = View.VISIBLE

        // With the activity as lifecycle owner, these observers deliver results only while it is
        // started and are removed when it is destroyed. Each approval success starts one new
        // CreateInstallmentActivity.
        adminFeesViewModel.accountApprovalSuccess().observe(this, Observer {
            val intent = Intent(this, CreateInstallmentActivity::class.java)
            intent.putExtra("batchID", batchId)
            intent.putExtra("student_id", studentId)
            startActivity(intent)
        })

        adminFeesViewModel.accountApprovalError().observe(this, Observer {
            Toast.makeText(this, "Account Approval Pending !!", Toast.LENGTH_SHORT).show()
        })

        // Report an invalid bank account only once, and ask for the account's details
        adminFeesViewModel.bankAccountValidityError().observe(this, Observer {
            if (!isShowing) {
                isShowing = true
                Toast.makeText(this, it.toString(), Toast.LENGTH_SHORT).show()
                PaymentInfoBottomSheet(object : EventListeners { override fun click(pos: Int) {} }).show(supportFragmentManager, "payment_info")
            }
        })


        adminFeesViewModel.installmentDeleteSuccess().observe(this, Observer {
            Toast.makeText(this, it.message, Toast.LENGTH_SHORT).show()

            // After a delete the whole list is fetched again, and setRv replaces the adapter.
            adminFeesViewModel.getInstallments(studentId)
        })

        // A tap does not open creation directly. The approval observers decide between the create
        // screen and the pending toast.
        findViewById<MaterialCardView>(R.id.cdCreateInstallment).setOnClickListener {
            adminFeesViewModel.accountApproval()
        }

        adminFeesViewModel.installmentSuccess().observe(this, Observer {
            findViewById<ProgressBar>(R.id.pbInstallment).visibility = View.GONE
            setRv(it)
        })

        adminFeesViewModel.feesUpdateSuccessful().observe(this, Observer {
            Toast.makeText(this, it.message, Toast.LENGTH_SHORT).show()
            onBackPressed()
        })
    }

    /**
     * This runs on first display and again on return from the create or edit screens, so the list
     * reflects their changes. The bank check repeats each time, but isShowing keeps the sheet to
     * one showing.
     */
    override fun onResume() {
        super.onResume()
        adminFeesViewModel.bankAccountValidity()
        adminFeesViewModel.getInstallments(studentId)
    }

    /**
     * A new layout manager and adapter are set on every call. The click listener captures this
     * list, so pos indexes the list passed here. For example, click(2, 1) deletes list[2].
     */
    fun setRv(list: List<RespIndividualFees>) {
        if (list.isEmpty()) {
            findViewById<LinearLayout>(R.id.llNoInstallment).visibility = View.VISIBLE
        } else {
            findViewById<LinearLayout>(R.id.llNoInstallment).visibility = View.GONE
        }

        findViewById<RecyclerView>(R.id.rvCreatedInstallments).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rvCreatedInstallments).adapter = InstallmentsAdapter(this, list, object : DualEventListeners {
            override fun click(pos: Int, flag: Int) {
                // Flag 1 means delete and flag 2 means edit. Any other flag is ignored.
                when (flag) {
                    1 -> {
                        adminFeesViewModel.deleteStudentFees(
                                list[pos].id!!
                        )
                    }
                    2 -> {

                        val bundle = Bundle().apply {
                            putSerializable(
                                    "feesdetails",
                                    list[pos] as Serializable
                            )
                        }
                        // The edit screen receives the chosen item under the "feesdetails" key.
                        routeManager.startRoute(
                                this@InstallmentActivity,
                                bundle,
                                EditInstallmentActivity::class.java
                        )
                    }
                    else -> {}
                }
            }
        })
    }
}
