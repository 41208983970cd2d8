/*
 * Lists the student's fee records whose status is true, as payment history. onCreate sets up the
 * toolbar and issues one fetch of every fee record for the stored organization. The callback
 * filters those records, toggles the llNoPayments placeholder and binds the RecyclerView to a
 * PaymentHistoryAdapter. The fetch runs once per creation, so coming back to a screen that is
 * still alive does not reload the list.
 */
package com.talnenia.connect.views.fee.activity

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.connect.talnenia.R
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.model.fees.ReqStudentFees
import com.talnenia.connect.model.fees.RespStudentFees
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.retrofit.UserService
import com.talnenia.connect.views.fee.adapter.PaymentHistoryAdapter

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class PaymentHistoryActivity : AppCompatActivity() {
    val userService: UserService = ApiUtils.getUserService()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_payment_history)
        val tvToolbarHeading = findViewById<TextView>(R.id.tvToolbarHeading)
        tvToolbarHeading.text = "Payments"
        findViewById<LinearLayout>(R.id.btToolbarBack).setOnClickListener {
            super.onBackPressed()
        }
        callStudentFeeDetails()
    }

    /**
     * The token and organization id are read from Prefs on every call, and the request body
     * carries only orgId.
     */
    fun callStudentFeeDetails() {
        val token = "Bearer " + Prefs.getString("token", " ")
        val req = ReqStudentFees()
        req.orgId = Prefs.getString("my_organization","")
        userService.fetchStudentFeesDetails(token, req).enqueue(object : Callback<List<RespStudentFees>> {
            override fun onResponse(call: Call<List<RespStudentFees>>, response: Response<List<RespStudentFees>>) {
                // A missing body shows the placeholder; every record's status is asserted non-null
                // before filtering.
                val feeDetailsList: List<RespStudentFees> =
                    response.body() ?: run {
                        findViewById<LinearLayout>(R.id.llNoPayments).visibility = View.VISIBLE
                        return
                    }
                // Keeps only records whose status is true, and a null status throws at the !!
                // assertion. For example, statuses [true, false, true] give two rows. The false
                // records are the ones YourInstallmentsActivity lists instead.
                val finalList = mutableListOf<RespStudentFees>()
                for(i in 0 until feeDetailsList.size){
                    if(feeDetailsList[i].status!!){
                        finalList.add(feeDetailsList[i])
                    }

                }

                // The placeholder is hidden only when at least one record with status true
                // remains. This matches the empty-body and failure paths, which also show it.
                if(finalList.isEmpty()){
                    findViewById<LinearLayout>(R.id.llNoPayments).visibility = View.VISIBLE
                }else{
                    findViewById<LinearLayout>(R.id.llNoPayments).visibility = View.GONE
                }

                // The adapter is attached even when finalList is empty, so the list simply shows
                // no rows behind the placeholder.
                findViewById<RecyclerView>(R.id.rvPaymentHistory).layoutManager =
                    LinearLayoutManager(this@PaymentHistoryActivity)
                findViewById<RecyclerView>(R.id.rvPaymentHistory).adapter =
                    PaymentHistoryAdapter(this@PaymentHistoryActivity, finalList)
            }
            // A failure logs a fixed message and shows the placeholder, and no retry is made.
            override fun onFailure(call: Call<List<RespStudentFees>>, t: Throwable) {
                Log.i("kuhdku","iugfiehi")
                findViewById<LinearLayout>(R.id.llNoPayments).visibility = View.VISIBLE
            }
        })


    }


}
