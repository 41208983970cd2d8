/*
 * Lists the student's unpaid fee records, those with status false, and lets the user start payment
 * for one of them. Every onResume refetches all fee records for the stored organization. The
 * callback filters them, toggles the llNofee placeholder and binds YourInstallmentsAdapter with a
 * click listener. A row click posts that record's id to the payment-init endpoint, and a
 * successful reply opens TutorPaymentActivity while this screen stays on the back stack.
 */
package com.talnenia.connect.views.fee.activity

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import android.content.Intent

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.connect.talnenia.R
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.admin.utility.EventListeners
import com.talnenia.connect.admin.views.tutorpayment.activity.TutorPaymentActivity
import com.talnenia.connect.model.fees.ReqStudentFees
import com.talnenia.connect.model.fees.ReqStudentfeeInit
import com.talnenia.connect.model.fees.RespStudentFeeInit
import com.talnenia.connect.model.fees.RespStudentFees
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.retrofit.UserService
import com.talnenia.connect.views.fee.adapter.YourInstallmentsAdapter

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class YourInstallmentsActivity : AppCompatActivity() {
    val userService: UserService = ApiUtils.getUserService()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_your_installments)
        val tvToolbarHeading = findViewById<TextView>(R.id.tvToolbarHeading)
        tvToolbarHeading.text = "Fees"
        findViewById<LinearLayout>(R.id.btToolbarBack).setOnClickListener {
            super.onBackPressed()
        }

    }

    /**
     * Fetching here rather than in onCreate rebuilds the list whenever the user returns, such as
     * after the payment screen. A record the server now reports with status true then drops out.
     */
    override fun onResume() {
        super.onResume()
        callStudentFeeDetails()
    }
    /**
     * The token and organization id come from Prefs on each call, and the request body carries
     * only orgId.
     */
    fun callStudentFeeDetails() {
        val token = "Bearer " + Prefs.getString("token", " ")
        val req = ReqStudentFees()
        req.orgId = Prefs.getString("my_organization","")
        userService.fetchStudentFeesDetails(token, req).enqueue(object : Callback<List<RespStudentFees>> {
            override fun onResponse(call: Call<List<RespStudentFees>>, response: Response<List<RespStudentFees>>) {
                // A null body, as on a non-2xx reply, shows the placeholder and returns from
                // onResponse without binding any list.
                val feeDetailsList: List<RespStudentFees> =
                    response.body() ?: run {
                        findViewById<LinearLayout>(R.id.llNofee).visibility = View.VISIBLE
                        return
                    }
                // Keeps records whose status is false, and a null status throws at the !!
                // assertion. For example, statuses [true, false, false] leave two rows, at adapter
                // positions 0 and 1.
                val finalList = mutableListOf<RespStudentFees>()
                for (i in 0 until feeDetailsList.size){
                    if (!feeDetailsList[i].status!!){
                        finalList.add(feeDetailsList[i])
                    }
                }

                // The placeholder is hidden only when at least one unpaid record remains, and the
                // adapter is still attached when the list is empty.
                if(finalList.isEmpty()){
                    findViewById<LinearLayout>(R.id.llNofee).visibility = View.VISIBLE
                }else{
                    findViewById<LinearLayout>(R.id.llNofee).visibility = View.GONE
                }

               findViewById<RecyclerView>(R.id.rvYourInstallments).layoutManager =
                    LinearLayoutManager(this@YourInstallmentsActivity)
                findViewById<RecyclerView>(R.id.rvYourInstallments).adapter =
                    YourInstallmentsAdapter(this@YourInstallmentsActivity, finalList,object :EventListeners{
                        // The listener captures finalList, so the position the adapter reports
                        // maps straight to the record shown in that row. For example, click(1)
                        // starts payment for the second unpaid record. That record's id must be
                        // non-null, or the !! throws.
                        override fun click(pos: Int) {
                            callStudentTransactionInit(finalList[pos].id!!)
                        }

                    })
            }
            override fun onFailure(call: Call<List<RespStudentFees>>, t: Throwable) {
                Log.i("kdah","fgkrjghhf")
                findViewById<LinearLayout>(R.id.llNofee).visibility = View.VISIBLE
            }
        })


    }
    /**
     * Makes the same init request as PaymentDeeplinkActivity, but this activity is not finished,
     * so back returns here and onResume reloads the list.
     */
    fun callStudentTransactionInit(id: String) {
        val authToken = "Bearer " + Prefs.getString("token", " ")
        val req = ReqStudentfeeInit()
        req.orgId = Prefs.getString("my_organization","")
        req.studentFeeId = id
        userService.studentPaymentInit(authToken, req).enqueue(object : Callback<RespStudentFeeInit> {
            override fun onResponse(
                call: Call<RespStudentFeeInit>,
                response: Response<RespStudentFeeInit>
            ) {
                // A non-2xx reply shows nothing to the user, while a 2xx reply with an empty body
                // throws at the !! assertion.
                if (response.isSuccessful) {
                    val responseBody = response.body()!!
                    Toast.makeText(
                        this@YourInstallmentsActivity, responseBody.message,
                        Toast.LENGTH_SHORT
                    ).show()
                    val i = Intent(this@YourInstallmentsActivity, TutorPaymentActivity::class.java)
                    i.putExtra("type", "student")
                    i.putExtra("studentfeeid", id)
                    i.putExtra("razorpayOrderId", responseBody.razorpayOrderId)
                    // The amount falls back to 0 when the server sends none, and the fee id passed
                    // in travels as "studentfeeid".
                    i.putExtra("amount", responseBody.amount ?: 0)
                    startActivity(i)
                }
            }

            // A failure only shows a toast, and the row stays clickable, so tapping it again
            // retries the request.
            override fun onFailure(call: Call<RespStudentFeeInit>, t: Throwable) {
                Toast.makeText(
                    this@YourInstallmentsActivity, "Error initiating transaction",
                    Toast.LENGTH_SHORT
                ).show()
            }
        })
    }
}
