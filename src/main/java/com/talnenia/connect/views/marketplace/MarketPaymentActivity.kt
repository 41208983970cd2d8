/*
 * Runs a Razorpay checkout for an order passed in the launching Intent, then reports the result to
 * the server and shows a success or failure card. onCreate reads the order id, cost and cart id
 * into fields before startPayment uses them, so their order matters. Razorpay calls back
 * onPaymentSuccess or onPaymentError. On success, the payment id, signature and order id go with
 * the cart id and organisation in the store callback request, and only an HTTP 200 reply shows the
 * success card. Both buttons just go back.
 */
package com.talnenia.connect.views.marketplace

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView

import com.connect.talnenia.R
import com.orhanobut.hawk.Hawk
import com.pixplicity.easyprefs.library.Prefs
import com.razorpay.Checkout
import com.razorpay.PaymentData
import com.razorpay.PaymentResultWithDataListener
import com.talnenia.connect.model.market.ReqStoreCallback
import com.talnenia.connect.model.market.RespStoreCallback
import com.talnenia.connect.persistance.dao.ApplicationDao
import com.talnenia.connect.utils.Utils
import com.talnenia.connect.views.payment.TransactionCallback

import org.json.JSONObject
import org.koin.android.ext.android.inject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MarketPaymentActivity : AppCompatActivity(), PaymentResultWithDataListener {

    private val utils: Utils by inject()
    private val applicationDao: ApplicationDao by inject()

    /**
     * Filled in onCreate from Intent extras; startPayment and the store callback read them
     * afterwards.
     */
    var cartId = ""
    var orderid = ""
    var courseFee = 0


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_market_payment)


        // A missing extra throws here because of !!, so the launching screen must supply
        // razorpayOrderId, Cost and cartid.
        orderid = intent.getStringExtra("razorpayOrderId")!!
        val totalCost = intent.getStringExtra("Cost")!!

        // Cost must be a whole-number string: "499" gives 499, while "499.50" or an empty string
        // throws NumberFormatException.
        courseFee = totalCost.toInt()

        cartId = intent.getStringExtra("cartid")!!


        startPayment()

        findViewById<RelativeLayout>(R.id.btDone_one).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                onBackPressed()
            }
        })

        findViewById<RelativeLayout>(R.id.btStartQuiz).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                onBackPressed()
            }
        })


    }

    fun startPayment() {
        val activity: Activity = this

        val co = Checkout()
        try {
            val options = JSONObject()
            options.put("name", "Example Academy")
            options.put("description", "Subcription Charges")
            options.put(
                "image",
                "https://files.example/logo.png"
            )
            options.put("currency", "INR")
            options.put("order_id", orderid)
            // Razorpay takes the amount in the smallest currency unit, so a fee of 499 rupees is
            // sent as 49900 paise.
            options.put("amount", courseFee * 100)

            val prefill = JSONObject()
            prefill.put("email", "")
            prefill.put("contact", "")
            options.put("prefill", prefill)

            co.open(activity, options)
        } catch (e: Exception) {
            Toast.makeText(activity, "Error in payment: " + e.message, Toast.LENGTH_SHORT).show()
            e.printStackTrace()
        }
    }

    /**
     * Shows the failure card; the error code and message from Razorpay are not displayed.
     */
    override fun onPaymentError(p0: Int, p1: String?, p2: PaymentData?) {
        findViewById<CardView>(R.id.cdFailed).visibility = View.VISIBLE
        findViewById<CardView>(R.id.cdSuccess).visibility = View.GONE

    }

    override fun onPaymentSuccess(p0: String?, paymentData: PaymentData?) {

        val razorpay_payment_id = paymentData!!.paymentId
        val razorpay_signature = paymentData!!.signature

        var RazOrderId = paymentData!!.orderId

        callTransactionCallbackApi(
            razorpay_payment_id,
            razorpay_signature,
            RazOrderId!!,
            ""
        )

    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    fun callTransactionCallbackApi(
        paymentId: String,
        signature: String,
        oId: String,
        courseid: String
    ) {
        // The saved token is sent as a Bearer authorization header.
        val token = "Bearer " + Prefs.getString("token", " ")

        val sCall = ReqStoreCallback()
        sCall.razorpay_order_id = oId.toString()
        sCall.razorpay_payment_id = paymentId
        sCall.razorpay_signature = signature
        sCall.orgId = Prefs.getString("my_organization", "")
        sCall.cartId = cartId


        var call = TransactionCallback.userService.storeCallback(
            token,
            sCall
        )
        call!!.enqueue(object : Callback<RespStoreCallback> {

            // A network failure or an unreadable reply lands here and shows the failure card, even
            // though Razorpay has already reported success.
            override fun onFailure(call: Call<RespStoreCallback>, t: Throwable) {

                findViewById<TextView>(R.id.textView).setText("Payment Failed")
                findViewById<CardView>(R.id.cdFailed).visibility = View.VISIBLE
                findViewById<CardView>(R.id.cdSuccess).visibility = View.GONE
            }

            override fun onResponse(
                call: Call<RespStoreCallback>,
                response: Response<RespStoreCallback>
            ) {
                // Any status other than 200 changes nothing on screen, so neither card is
                // switched.
                when (response.code()) {

                    200 -> {

                        findViewById<TextView>(R.id.textView).setText("Payment Success")

                        findViewById<CardView>(R.id.cdSuccess).visibility = View.VISIBLE
                        findViewById<CardView>(R.id.cdFailed).visibility = View.GONE
                    }

                }
            }

        })
    }

    private fun clearAppData(): Boolean {
        Prefs.clear()
        Hawk.deleteAll()

        applicationDao.deleteAllData()
        return true
    }
}
