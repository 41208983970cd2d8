/*
 * Bottom sheet that shows a fee amount and a day count, and on Pay Now asks the server to start a
 * tutor or student fee payment, then opens TutorPaymentActivity with the order id the server
 * returns. The constructor arguments drive it: flag picks how the sheet looks and type picks which
 * init call runs. Both calls read the token and organisation id from Prefs and post through the
 * shared userService. On HTTP 200 they report 1 to mListener, start the activity and dismiss. Each
 * callback first checks isAdded, because responses arrive asynchronously and the fragment may
 * already be gone.
 */
package com.talnenia.connect.admin.views.tutorpayment.fragment

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.connect.talnenia.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.admin.model.tutorpayment.ReqTutorPaymentInit
import com.talnenia.connect.admin.model.tutorpayment.RespTutorPaymentInit
import com.talnenia.connect.admin.utility.EventListeners
import com.talnenia.connect.admin.views.tutorpayment.activity.TutorPaymentActivity
import com.talnenia.connect.model.fees.ReqStudentfeeInit
import com.talnenia.connect.model.fees.RespStudentFeeInit
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.retrofit.UserService

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * id is the fee record id sent to the server and passed on to the activity; amount is only shown
 * on the button, and the student path forwards the server's returned amount instead.
 */
class TutorPaymentDialog(var id: String, var flag: Int,var type: String,val days:Int,var amount: Int, val mListener: EventListeners) : BottomSheetDialogFragment() {

    /**
     * Retrofit service shared by both init calls.
     */
    val userService = ApiUtils.userService


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Called in onCreate so the style is set before the dialog is built.
        setStyle(STYLE_NORMAL, R.style.BottomSheetDialog)
    }
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        val view1 = inflater.inflate(R.layout.fragment_tutor_payment_dialog, container, false)

        return view1
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // For example, an amount of 500 shows "Pay ₹500".
        requireView().findViewById<TextView>(R.id.tvPayNow).text = "Pay ₹"+amount

        // Flag 1 keeps the close icon; flag 2 hides it and recolours the day count and title to
        // show expiry; any other value leaves the layout defaults.
        when(flag){
            1->{
                requireView().findViewById<ImageView>(R.id.imgClose).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tvDays).text = "$days day(s)"
            }
            2->{
                requireView().findViewById<ImageView>(R.id.imgClose).visibility = View.INVISIBLE
                requireView().findViewById<TextView>(R.id.tvDays).text = "$days day(s)"
                requireView().findViewById<TextView>(R.id.tvDays).setTextColor(Color.parseColor("#DC644A"))
                requireView().findViewById<TextView>(R.id.tvTitle).text = "You Subscription has expired"
                requireView().findViewById<TextView>(R.id.tvTitle).setTextColor(Color.parseColor("#DC644A"))
            }
        }
        // Sends the same code, 1, that the success paths send, then closes the sheet.
        requireView().findViewById<ImageView>(R.id.imgClose).setOnClickListener {
            mListener.click(1)
            dismiss()
        }
        requireView().findViewById<TextView>(R.id.tvPayNow).setOnClickListener {
            // The type must match exactly; any other string makes the button do nothing.
            when(type){
                "tutor"->{
                    callTransactionInit(id)
                }
                "student"->{
                    callStudentTransactionInit(id)
                }
            }

        }

    }

    override fun onStart() {
        super.onStart()
    }

    fun callTransactionInit(id:String){
        // The stored token gets a "Bearer " prefix for the authorization header.
        val token: String = "Bearer "+Prefs.getString("token", " ")
        val request = ReqTutorPaymentInit()
        request.orgId = Prefs.getString("my_organization","")
        request.tutorFeeId = id

        userService.initTutorPayment(token,request).enqueue(object : Callback<RespTutorPaymentInit> {
            override fun onFailure(call: Call<RespTutorPaymentInit>, t: Throwable) {
                // Without this check a late callback would use a null context after the fragment
                // is detached.
                if (!isAdded) return
                Toast.makeText(
                    context,
                    "Error initiating transaction",
                    Toast.LENGTH_SHORT
                ).show()
            }

            override fun onResponse(
                call: Call<RespTutorPaymentInit>,
                response: Response<RespTutorPaymentInit>
            ) {
                if (!isAdded) return
                // Only status 200 continues; any other code leaves the sheet open with no message.
                if (response.code() ==200){
                    val resp = response.body()!!
                    Toast.makeText(
                        context,
                        resp.message,
                        Toast.LENGTH_SHORT
                    ).show()
                    // The listener is told before the activity starts and the sheet closes.
                    mListener.click(1)
                    val intent = Intent(context,TutorPaymentActivity::class.java)
                    intent.putExtra("type","tutor")
                    intent.putExtra("tutorfeeId",id)
                    // The activity gets the server's order id, which the next payment step needs.
                    intent.putExtra("razorpayOrderId",resp.razorpayOrderId)
                    startActivity(intent)
                    dismiss()
                }
            }

        })
    }

    fun callStudentTransactionInit(id:String){
        val token: String = "Bearer "+Prefs.getString("token", " ")
        val request = ReqStudentfeeInit()
        request.orgId = Prefs.getString("my_organization","")
        request.studentFeeId = id

        // Same flow as callTransactionInit, but with the student request type and student extras.
        userService.studentPaymentInit(token,request).enqueue(object : Callback<RespStudentFeeInit> {
            override fun onFailure(call: Call<RespStudentFeeInit>, t: Throwable) {
                if (!isAdded) return
                Toast.makeText(
                    context,
                    "Error initiating transaction",
                    Toast.LENGTH_SHORT
                ).show()
            }

            override fun onResponse(
                call: Call<RespStudentFeeInit>,
                response: Response<RespStudentFeeInit>
            ) {
                if (!isAdded) return
                if (response.code() ==200){
                    val resp = response.body()!!
                    Toast.makeText(
                        context,
                        resp.message,
                        Toast.LENGTH_SHORT
                    ).show()
                    mListener.click(1)
                    val intent = Intent(context,TutorPaymentActivity::class.java)
                    intent.putExtra("type","student")
                    // This key is "studentfeeid", spelled differently from the tutor path's
                    // "tutorfeeId", so the activity must read the matching key for each type.
                    intent.putExtra("studentfeeid",id)
                    intent.putExtra("razorpayOrderId",resp.razorpayOrderId)
                    // A null amount is sent as 0, so the extra is always an Int.
                    intent.putExtra("amount",resp.amount ?: 0)
                    startActivity(intent)
                    dismiss()
                }
            }

        })
    }

}
