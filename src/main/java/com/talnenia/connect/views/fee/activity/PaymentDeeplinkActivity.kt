/*
 * Starts payment for one student fee named by the launching intent. Tapping Pay posts that fee id
 * and the stored organization id to the payment-init endpoint. A successful reply hands the order
 * details to TutorPaymentActivity and closes this screen. The token and organization id are read
 * from Prefs when the call is made, so they must already be stored before the tap.
 */
package com.talnenia.connect.views.fee.activity

import android.content.Intent
import android.os.Bundle
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.connect.talnenia.R
import com.google.android.material.button.MaterialButton
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.admin.views.tutorpayment.activity.TutorPaymentActivity
import com.talnenia.connect.model.fees.ReqStudentfeeInit
import com.talnenia.connect.model.fees.RespStudentFeeInit
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.retrofit.UserService

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class PaymentDeeplinkActivity : AppCompatActivity() {
    val userService: UserService = ApiUtils.getUserService()
    /**
     * Set once in onCreate; the launching intent must carry a "studentFeeId" string extra, or the
     * !! there throws before the layout is usable.
     */
    var studentFeeId:String = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_payment_deeplink)
        studentFeeId = intent.getStringExtra("studentFeeId")!!
        findViewById<MaterialButton>(R.id.btPay).setOnClickListener {
            callStudentTransactionInit(studentFeeId)
        }
    }
    /**
     * Retrofit's enqueue runs the request off the main thread and delivers callbacks on the
     * Android main thread, which lets them show toasts and start activities directly.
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
                // A non-2xx reply falls through with no message to the user, while a 2xx reply
                // with an empty body throws at the !! assertion.
                if (response.isSuccessful) {
                    val responseBody = response.body()!!
                    Toast.makeText(
                        this@PaymentDeeplinkActivity,
                        responseBody.message,
                        Toast.LENGTH_SHORT
                    ).show()
                    // Forwards the fee id, the fixed type "student", the server's order id and its
                    // amount, using 0 when the reply has no amount. The finish() call then removes
                    // this screen, so pressing back from payment does not return here.
                    val i = Intent(this@PaymentDeeplinkActivity, TutorPaymentActivity::class.java)
                    i.putExtra("type", "student")
                    i.putExtra("studentfeeid", id)
                    i.putExtra("razorpayOrderId", responseBody.razorpayOrderId)
                    i.putExtra("amount", responseBody.amount ?: 0)
                    startActivity(i)
                    finish()
                }
            }

            // A network or parsing failure only shows a toast, and the Pay button stays active, so
            // another tap retries the same request.
            override fun onFailure(call: Call<RespStudentFeeInit>, t: Throwable) {
                Toast.makeText(
                    this@PaymentDeeplinkActivity, "Error initiating transaction",
                    Toast.LENGTH_SHORT
                ).show()
            }
        })
    }

}
