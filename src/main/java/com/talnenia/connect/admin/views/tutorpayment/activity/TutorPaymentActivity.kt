/*
 * Runs a Razorpay checkout for an order id and amount passed in the launching intent, then reports
 * the result to one of three server endpoints chosen by the intent's type extra. onCreate reads
 * the extras into fields, opens checkout at once, and wires two buttons that close the screen.
 * Razorpay then calls onPaymentError, which shows the failure card, or onPaymentSuccess, which
 * forwards the payment id, signature and order id to the matching call...Api method. Each of those
 * methods builds an authorized request from stored preferences and shows the success card only
 * when the server answers with a successful response.
 */
package com.talnenia.connect.admin.views.tutorpayment.activity

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import com.connect.talnenia.R
import com.pixplicity.easyprefs.library.Prefs
import com.razorpay.Checkout
import com.razorpay.PaymentData
import com.razorpay.PaymentResultWithDataListener
import com.talnenia.connect.admin.model.store.ReqAdminStoreCallback
import com.talnenia.connect.admin.model.store.RespAdminStoreCallback
import com.talnenia.connect.admin.model.tutorpayment.ReqTutorPaymentcallBack
import com.talnenia.connect.admin.model.tutorpayment.RespTutorPaymentCallBack
import com.talnenia.connect.model.fees.ReqStudentfeeCallback
import com.talnenia.connect.persistance.dao.ApplicationDao
import com.talnenia.connect.utils.Utils
import com.talnenia.connect.views.payment.TransactionCallback
import org.json.JSONObject
import org.koin.android.ext.android.inject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Implementing PaymentResultWithDataListener lets the checkout opened from this activity deliver
 * its outcome to onPaymentError and onPaymentSuccess.
 */
class TutorPaymentActivity : AppCompatActivity(),PaymentResultWithDataListener {
    private val utils: Utils by inject()
    private val applicationDao: ApplicationDao by inject()
    /**
     * These fields are filled once in onCreate and read later by startPayment and the callback
     * methods; the two fee ids stay empty when the intent omits them.
     */
    var orderid:String="";
    var tutorfeeId:String=""
    var studentfeeId:String=""
    /**
     * Holds the amount in whole rupees as sent by the caller; startPayment converts it to
     * subunits.
     */
    var courseFee: Int = 0
    /**
     * Selects the server callback in onPaymentSuccess; only "student", "tutor" and "adminstore"
     * lead to a call.
     */
    var type: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tutor_payment)
        // The razorpayOrderId and type extras must be present, since a missing one makes !! throw
        // and the activity fails to start; a missing amount becomes 0 instead.
        orderid= intent.getStringExtra("razorpayOrderId")!!
        type= intent.getStringExtra("type")!!
        courseFee = intent.getIntExtra("amount", 0)
        // Both fee ids are optional, and each is read only by its own callback method.
        if(intent.getStringExtra("tutorfeeId")!=null){
            tutorfeeId=intent.getStringExtra("tutorfeeId")!!
        }
        if(intent.getStringExtra("studentfeeid")!=null){
            studentfeeId=intent.getStringExtra("studentfeeid")!!
        }
        // Checkout opens directly from onCreate, so the payment sheet appears as soon as the
        // screen is created.
        this.startPayment()

        // Calling super.onBackPressed skips this class's empty override, so these two buttons are
        // the only way shown here to close the screen.
        findViewById<RelativeLayout>(R.id.btStartQuiz)
            .setOnClickListener { super.onBackPressed() }

        findViewById<RelativeLayout>(R.id.btDone_one)
            .setOnClickListener { super.onBackPressed() }

    }

    /**
     * Builds the options from orderid and courseFee and opens the payment sheet; any exception
     * while building or opening is shown as a toast and not rethrown, leaving the screen open with
     * neither card changed.
     */
    fun startPayment() {
        val activity: Activity = this
        val co = Checkout()

        try {
            val options = JSONObject()
            options.put("name", "ExampleCo")
            options.put("description", "Subcription Charges")
            options.put("image", "https://assets.example/1569501331820.png")
            options.put("currency", "INR")
            options.put("order_id", orderid)
            // The amount is sent in subunits, so a courseFee of 499 rupees becomes 49900 paise.
            options.put("amount", courseFee*100)//pass amount in currency subunits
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
     * Only switches the visible card; the error code and response text are neither shown nor sent
     * to the server.
     */
    override fun onPaymentError(code: Int, response: String?, paymentData: PaymentData?) {
        findViewById<CardView>(R.id.cdFailed).visibility=View.VISIBLE
        findViewById<CardView>(R.id.cdSuccess).visibility=View.GONE
    }

    /**
     * paymentData must be non-null, and its id, signature and order id are what get sent rather
     * than razorpayPaymentId. A type other than the three listed makes no call, so neither card
     * changes.
     */
    override fun onPaymentSuccess(razorpayPaymentId: String?, paymentData: PaymentData?) {
        paymentData!!.paymentId
        paymentData.signature
        paymentData.orderId

        when (type) {
            "student" ->{
                callStudentTransactionCallbackApi( paymentData.paymentId,paymentData.signature,paymentData.orderId)

            }
            "tutor" ->{
                callTutorTransactionCallbackApi( paymentData.paymentId,paymentData.signature,paymentData.orderId)
            }
            "adminstore"->{
                callAdminStoreTransactionCallbackApi( paymentData.paymentId,paymentData.signature,paymentData.orderId)
            }
        }


    }
/**
 * The success card appears only after this server call returns a successful response; an
 * unsuccessful response leaves the cards unchanged and shows no message, while a network failure
 * shows a toast.
 */
fun callTutorTransactionCallbackApi(paymentId:String,signature:String,oId:String){
    val responseCallback = object : Callback<RespTutorPaymentCallBack> {
        override fun onResponse(
            call: Call<RespTutorPaymentCallBack>,
            response: Response<RespTutorPaymentCallBack>
        ) {

            if (response.isSuccessful) {
                Toast.makeText(this@TutorPaymentActivity,"Transaction Successful ", Toast.LENGTH_SHORT).show()
                findViewById<TextView>(R.id.textView).text = "Payment Success"
                findViewById<CardView>(R.id.cdSuccess).visibility=View.VISIBLE
                findViewById<CardView>(R.id.cdFailed).visibility=View.GONE
            }
        }

        override fun onFailure(call: Call<RespTutorPaymentCallBack>, t: Throwable) {
            Toast.makeText(this@TutorPaymentActivity,"Error completing transaction ", Toast.LENGTH_SHORT).show()

        }
    }
    // The token and organization are read from Prefs when the call is made, not when the screen
    // opens.
    val authorization = "Bearer " + Prefs.getString("token", " ")
    val reqData = ReqTutorPaymentcallBack().apply {
        this.orgId = Prefs.getString("my_organization", "")
        this.razorpayOrderId=oId
        this.razorpayPaymentId = paymentId
        this.razorpaySignature = signature
        // tutorFeeId is taken from the intent and is empty when it was not supplied.
        this.tutorFeeId = tutorfeeId
    }
    val call = TransactionCallback.userService.tutorPaymentCallback(authorization,reqData)
    call.enqueue(responseCallback)
}
    /**
     * Follows the same flow as the tutor callback but sends studentFeeId to the student endpoint;
     * its reply is read as RespTutorPaymentCallBack.
     */
    fun callStudentTransactionCallbackApi(paymentId:String,signature:String,oId:String){
        val responseCallback = object : Callback<RespTutorPaymentCallBack> {
            override fun onResponse(
                call: Call<RespTutorPaymentCallBack>,
                response: Response<RespTutorPaymentCallBack>
            ) {

                if (response.isSuccessful) {
                    Toast.makeText(this@TutorPaymentActivity,"Transaction Successful ", Toast.LENGTH_SHORT).show()
                    findViewById<TextView>(R.id.textView).text = "Payment Success"
                    findViewById<CardView>(R.id.cdSuccess).visibility=View.VISIBLE
                    findViewById<CardView>(R.id.cdFailed).visibility=View.GONE
                }
            }

            override fun onFailure(call: Call<RespTutorPaymentCallBack>, t: Throwable) {
                Toast.makeText(this@TutorPaymentActivity,"Error completing transaction ", Toast.LENGTH_SHORT).show()

            }
        }
        val authorization = "Bearer " + Prefs.getString("token", " ")
        val reqData = ReqStudentfeeCallback().apply {
            this.orgId = Prefs.getString("my_organization", "")
            this.razorpayOrderId=oId
            this.razorpayPaymentId = paymentId
            this.razorpaySignature = signature
            this.studentFeeId = studentfeeId
        }
        val call = TransactionCallback.userService.studentPaymentCallback(authorization,reqData)
        call.enqueue(responseCallback)
    }
    /**
     * A store purchase carries no fee id, so the request holds only the organization and the three
     * Razorpay values.
     */
    fun callAdminStoreTransactionCallbackApi(paymentId:String,signature:String,oId:String){
        val responseCallback = object : Callback<RespAdminStoreCallback> {
            override fun onResponse(
                call: Call<RespAdminStoreCallback>,
                response: Response<RespAdminStoreCallback>
            ) {

                if (response.isSuccessful) {
                    Toast.makeText(this@TutorPaymentActivity,"Transaction Successful ", Toast.LENGTH_SHORT).show()
                    findViewById<TextView>(R.id.textView).text = "Payment Success"
                    findViewById<CardView>(R.id.cdSuccess).visibility=View.VISIBLE
                    findViewById<CardView>(R.id.cdFailed).visibility=View.GONE
                }
            }

            override fun onFailure(call: Call<RespAdminStoreCallback>, t: Throwable) {
                Toast.makeText(this@TutorPaymentActivity,"Error completing transaction ", Toast.LENGTH_SHORT).show()

            }
        }
        val authorization = "Bearer " + Prefs.getString("token", " ")
        val reqData = ReqAdminStoreCallback().apply {
            this.orgId = Prefs.getString("my_organization", "")
            this.razorpayOrderId=oId
            this.razorpayPaymentId = paymentId
            this.razorpaySignature = signature

        }
        val call = TransactionCallback.userService.adminStoreTransactionCallback(authorization,reqData)
        call.enqueue(responseCallback)
    }
    // The system back press is ignored; the screen's buttons close it instead.
    override fun onBackPressed() {
    }
    }
